/* Stand-in for the Facebook SDK: only the members this app calls; see README.md. */
package com.facebook.login;

public enum DefaultAudience {
    NONE,
    ONLY_ME,
    FRIENDS,
    EVERYONE
}
