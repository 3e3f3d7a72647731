/* Stand-in for the Facebook SDK: only the members this app calls; see README.md. */
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {

    private static AccessToken current;

    private final String token;
    private final Set<String> permissions;

    public AccessToken(String token, Collection<String> permissions) {
        this.token = token;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * A new current token is a sign-in: the local Graph reads its account afresh. Every tracker
     * is told of the change.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        if (accessToken != null) {
            LocalGraph.load();
        }
        AccessToken old = current;
        current = accessToken;
        AccessTokenTracker.notifyAll(old, accessToken);
    }
}
