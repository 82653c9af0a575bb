/*
 * HTTP verbs a DefaultMethodWrapper can build requests for.
 */
package com.tortara.notification;

public enum HttpMethodType {
   GET, POST, PUT;
}
