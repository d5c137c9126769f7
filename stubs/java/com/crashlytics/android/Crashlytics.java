// Stand-in (stubs/) for the Crashlytics crash-reporting kit, com.crashlytics.android.Crashlytics.
package com.crashlytics.android;

import android.util.Log;

/** Stand-in for the Crashlytics kit: it logs what it is given instead of reporting it. */
public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
