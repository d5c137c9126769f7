// Stand-in (stubs/) for the Fabric SDK's io.fabric.sdk.android.Fabric.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/** Stand-in for Fabric: it logs the kits it is started with. */
public class Fabric {
    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "with " + Arrays.toString(kits));
    }
}
