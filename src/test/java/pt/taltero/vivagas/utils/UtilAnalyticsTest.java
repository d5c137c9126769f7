/*
 * Checks that screen views and actions reach the analytics tracker by reading the hits that the
 * SDK logs under the GAv4 tag. The setup raises that tag to VERBOSE so the hits are kept in
 * ShadowLog. hit() polls the log, because the SDK writes from its own thread.
 */
package pt.taltero.vivagas.utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.VivagasApplication;
import pt.taltero.vivagas.activity.MenuActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class UtilAnalyticsTest extends AppTestBase {

    @Before
    public void logHits() {
        ShadowLog.setLoggable("GAv4", android.util.Log.VERBOSE);
    }

    /** The hit that the analytics SDK logs (on its own thread) with the given text, or null. */
    private static String hit(String part) throws InterruptedException {
        // At most 100 tries of 50 ms, about 5 seconds, before giving up with null.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
                if (item.msg.startsWith("Hit delivery requested") && item.msg.contains(part)) return item.msg;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void screenViewsAndActionsReachTracker() throws Exception {
        MenuActivity menu = startApp();
        // Starting the app already set the screen name on the tracker to the activity's simple
        // name.
        assertEquals("MenuActivity", VivagasApplication.instance().getTracker().get("&cd"));
        assertTrue(hit("cd=MenuActivity").contains("t=screenview"));
        UtilAnalytics.trackAction(menu, "Pesquisa", "Postos", "Lisboa");
        String event = hit("ea=Pesquisa");
        assertTrue(event.contains("ea=Pesquisa, ec=Postos, el=Lisboa, sr=") && event.contains("t=event"));
    }

    @Test
    public void actionValueTruncatedAndDetachedActionReported() throws Exception {
        MenuActivity menu = startApp();
        UtilAnalytics.trackAction(menu, "Raio", "Definicoes", "km", 2.9f);
        // 2.9 goes out as ev=2, so the value is truncated, not rounded.
        assertTrue(hit("ea=Raio").contains("el=km, ev=2, "));
        UtilAnalytics.trackAction(null, "Nada", "Definicoes", "km");
        // A null activity does not throw here. An exception is logged under the Crashlytics tag,
        // and get(0) takes it to be the first such log.
        assertNotNull(ShadowLog.getLogsForTag("Crashlytics").get(0).throwable);
    }
}
