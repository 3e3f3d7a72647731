/* Stand-in for the Facebook SDK: only the members this app calls; see README.md. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
