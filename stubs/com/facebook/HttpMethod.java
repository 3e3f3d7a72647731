/* Stand-in for the Facebook SDK: only the members this app calls; see README.md. */
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
