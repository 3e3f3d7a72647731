/* Stand-in for the Facebook SDK: only the members this app calls; see README.md. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    /**
     * Nothing to set up: the local Graph needs no application id.
     */
    public static void sdkInitialize(Context context) {
    }
}
