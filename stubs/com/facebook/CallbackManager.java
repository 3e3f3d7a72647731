/* Stand-in for the Facebook SDK: only the members this app calls; see README.md. */
package com.facebook;

import android.content.Intent;

/**
 * The stand-in's sign-in ends without another activity, so no result comes back here.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
