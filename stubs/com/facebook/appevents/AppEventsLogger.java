/* Stand-in for the Facebook SDK: only the members this app calls; see README.md. */
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    /**
     * No app events are sent anywhere.
     */
    public static void activateApp(Application application) {
    }
}
