/*
 * Turns one or more strings into a 64-bit key: they are joined with a separator, hashed with MD5
 * over their UTF-8 bytes, and the first eight digest bytes are read as a long.
 */
package com.tortara.common;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;

import org.apache.commons.lang.StringUtils;

public class MD5HashUtility {

    public static final String DEFAULT_SEPARATOR = ":";

    public static final long computeHash(final String separator, final String... args) {
        return Hashing.md5().hashString(getSeed(separator, args), Charsets.UTF_8).asLong();
    }

    public static final long computeHashWithDefaultSeparator(final String... args) {
        // The seed is joined here and passed on as a single argument, so getSeed returns it
        // unchanged on the second pass; ("ServiceBusApplication", "stock") hashes
        // "ServiceBusApplication:stock".
        return computeHash(DEFAULT_SEPARATOR, getSeed(DEFAULT_SEPARATOR, args));
    }

    private static final String getSeed(final String separator, final String... args) {
        if (args.length == 1) {
            return args[0];
        }
        String seed = StringUtils.join(args, separator);
        System.out.println(seed);
        return seed;
    }

    public static void main(String[] args) {
       long hash = MD5HashUtility.computeHashWithDefaultSeparator("ServiceBusApplication", "stock");
        System.out.println(hash);
    }
}
