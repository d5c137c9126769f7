package pt.taltero.vivagas.utils;

/**
 * Writes to android.util.Log under TAG, or under the given tag, only while LOG is true.
 */
public class Log {
    public static boolean LOG = false;
    public static String TAG = "Vivagas";

    public static void d(String msg) {
        if (LOG) android.util.Log.d(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (LOG) android.util.Log.i(tag, msg);
    }

    public static void w(String msg) {
        if (LOG) android.util.Log.w(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (LOG) android.util.Log.e(tag, msg);
    }
}
