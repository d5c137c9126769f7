package pt.taltero.vivagas;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pt.taltero.vivagas.activity.MainActivity;
import pt.taltero.vivagas.activity.MenuActivity;
import pt.taltero.vivagas.stubs.FuelService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the app's tests: the web service stand-in on 127.0.0.1 (the app's HTTP goes
 * there through the proxy properties), a fresh VivagasApplication per test, and helpers that
 * start screens as the app does and read what they show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static FuelService service;
    protected VivagasApplication app;

    @BeforeClass
    public static void startService() throws Exception {
        if (service == null) {
            service = FuelService.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.port()));
    }

    @Before
    public void freshApp() throws Exception {
        app = VivagasApplication.instance();
    }

    /** The app's default shared preferences, where it saves its settings. */
    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Sets the device's last known GPS fix (Lisbon unless told otherwise). */
    protected static void setDeviceLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Starts the app from its launcher and follows it to the home screen, with the device in Lisbon. */
    protected MenuActivity startApp() throws Exception {
        setDeviceLocation(38.7223, -9.1393);
        Activity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        return (MenuActivity) open(next);
    }

    /** Creates, starts and resumes the activity that the intent names, then lets its downloads arrive. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        T activity = (T) Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the screen that the activity started last. */
    protected static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return open(next);
    }

    /** Runs the main looper while background downloads (AsyncTask, Picasso) hand on their results. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the visible text views under the view, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
