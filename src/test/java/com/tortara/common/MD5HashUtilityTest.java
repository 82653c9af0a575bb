/*
 * Checks that computeHashWithDefaultSeparator joins its arguments with a colon and returns the
 * UTF-8 MD5 of that text, read as a long.
 */
package com.tortara.common;

import static org.junit.Assert.assertEquals;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class MD5HashUtilityTest {

    @Test
    public void hashesTheJoinedSeed() {
        assertEquals(Hashing.md5().hashString("ServiceBusApplication:stock", StandardCharsets.UTF_8).asLong(),
                MD5HashUtility.computeHashWithDefaultSeparator("ServiceBusApplication", "stock"));
    }
}
