/*
 * Covers the start screen: device registration, downloading init data, loading it into the app,
 * moving on to MenuActivity, and error cases. The init data URL is read back from the app's own
 * log through ShadowLog, so Log.LOG is switched on where needed and off after each test. restart
 * simulates a new process to check the registered parameter: 0 on the first start, 1 on later
 * starts, and 2 with reg_id and app_version when the stored version name differs.
 * failedOrMalformedDownloadShowsError sets http.proxyPort to a local server that answers with a
 * chosen status and body.
 */
package pt.taltero.vivagas.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.R;
import pt.taltero.vivagas.VivagasApplication;
import pt.taltero.vivagas.utils.Log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @After
    public void quiet() {
        // Log.LOG is static, so turning it off here keeps a true value from carrying into the next
        // test.
        Log.LOG = false;
    }

    private static Activity startMain() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The init data URL of the last start, from the app's own log. */
    private static String initUrl() {
        String url = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The last matching line wins, so after several starts this returns the newest URL; it
            // returns null if none was logged.
            if (item.msg.contains("Initdata url: ")) url = item.msg;
        }
        return url;
    }

    /** A new process: a new application object, which turns the log off again. */
    private void restart() throws Exception {
        new VivagasApplication().onCreate();
        freshApp();
        // Set after onCreate and freshApp so that the restarted start is logged.
        Log.LOG = true;
        startMain();
    }

    private static void assertError(int message) throws Exception {
        Activity main = startMain();
        // The error appears as text in the start screen itself, and no other activity is started.
        assertTrue(texts(main).contains(main.getString(message)));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void startRegistersLoadsDataAndOpensHome() throws Exception {
        Log.LOG = true;
        prefs().edit().putString("favorites", "7---").putString("fuel_type_id", "3").commit();
        startApp();
        // On a first start with nothing stored, registered=0 is sent together with a device id.
        assertTrue(initUrl().contains("registered=0&device_id="));
        String regId = prefs().getString("user_reg_id", "");
        // parseInt throws unless the stored reg id is numeric; it must also be positive.
        assertTrue(Integer.parseInt(regId) > 0);
        assertEquals("1.0", prefs().getString("user_version_name", ""));
        assertEquals("Gasolina 95", app.getFuelType("1").getName());
        assertEquals("Via Norte", app.getBrand("3").getName());
        assertTrue(app.getFavoriteIds().contains("7"));
        assertEquals("3", app.getCurrentFuelType().getId());
        assertEquals(38.7223, app.getCurrentLocation().getLatitude(), 1e-6);

        String firstUrl = initUrl();
        assertEquals(MenuActivity.class.getName(),
                shadowOf(startMain()).getNextStartedActivity().getComponent().getClassName());
        // A second start in the same process goes straight to MenuActivity. The last logged URL
        // must still equal the first one, so no registered=1 request was logged.
        assertEquals(firstUrl, initUrl());

        restart();
        assertTrue(initUrl().endsWith("registered=1"));
        // After registering, later starts send registered=1 and keep the stored reg id unchanged.
        assertEquals(regId, prefs().getString("user_reg_id", ""));

        // A stored version name different from "1.0" makes the next start send registered=2 with
        // the reg id and current version, after which "1.0" is stored.
        prefs().edit().putString("user_version_name", "0.9").commit();
        restart();
        assertTrue(initUrl().endsWith("registered=2&reg_id=" + regId + "&app_version=1.0"));
        assertEquals("1.0", prefs().getString("user_version_name", ""));
    }

    @Test
    public void noNetworkShowsError() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertError(R.string.error_network);
    }

    @Test
    public void failedOrMalformedDownloadShowsError() throws Exception {
        // The lambda can only capture effectively final variables, so the status/body pair and the
        // request counter live in arrays. answer[0] is the status and answer[1] the body.
        final String[] answer = new String[2];
        final int[] requests = { 0 };
        // Port 0 lets the system pick a free port, read back later with getAddress().getPort().
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", exchange -> {
            requests[0]++;
            byte[] body = answer[1].getBytes("UTF-8");
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bad.start();
        try {
            // The finally block resets this property to service's port so later tests use it
            // again.
            System.setProperty("http.proxyPort", String.valueOf(bad.getAddress().getPort()));
            // The cases are a server error status, a body that is not JSON, and JSON whose
            // settings object is empty; each must end in error_download.
            String[][] cases = { { "500", "{\"data\":{}}" }, { "200", "<html>" },
                    { "200", "{\"data\":{\"settings\":{}}}" } };
            for (String[] c : cases) {
                answer[0] = c[0];
                answer[1] = c[1];
                assertError(R.string.error_download);
            }
            // One request per case means each start downloads once.
            assertEquals(cases.length, requests[0]);
            // With the server stopped, a failed connection must also show error_download. The
            // finally stops it too, for when an earlier assert fails.
            bad.stop(0);
            assertError(R.string.error_download);
        } finally {
            bad.stop(0);
            System.setProperty("http.proxyPort", String.valueOf(service.port()));
        }
    }
}
