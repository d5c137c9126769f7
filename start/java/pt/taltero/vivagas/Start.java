package pt.taltero.vivagas;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayDeque;
import java.util.Deque;

import pt.taltero.vivagas.activity.MainActivity;
import pt.taltero.vivagas.stubs.FuelService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's launcher in its host, Robolectric (mvn -q -Pstart test): starts the web service
 * stand-in on 127.0.0.1, gives the device a last known location, launches MainActivity as the
 * launcher would and follows each screen it opens, printing what the screen shows. -Dtap=a,b
 * then taps those views (or menu items) by id name or shown text, one per screen ("back" is the
 * back key), follows what they open and, when a screen closes, goes back to the one before with its result.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        FuelService service = FuelService.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.port()));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.7223);
        here.setLongitude(-9.1393);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        while (next != null) {
            activity = open(next.intent);
            next = shadowOf(activity).getNextStartedActivityForResult();
        }
        Deque<Activity> screens = new ArrayDeque<>();
        Deque<IntentForResult> starts = new ArrayDeque<>();
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.isEmpty()) continue;
            int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
            System.out.println("-- tap " + tap);
            View view = id != 0 ? activity.findViewById(id) : null;
            if (view != null) view.performClick();
            else if (id != 0) shadowOf(activity).clickMenuItem(id);
            else if (tap.equals("back")) activity.onBackPressed();
            else tapText(activity.getWindow().getDecorView(), tap);
            settle();
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                screens.push(activity);
                starts.push(started);
                activity = open(started.intent);
            } else if (activity.isFinishing() && !screens.isEmpty()) {
                Activity done = activity;
                activity = screens.pop();
                started = starts.pop();
                if (started.requestCode >= 0) {
                    shadowOf(activity).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                settle();
                print(activity);
            } else {
                print(activity);
            }
        }
        service.stop();
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        print(activity);
        return activity;
    }

    /** Taps the first shown text that reads text and takes a click, for taps by text. */
    private static boolean tapText(View view, String text) {
        if (!view.isShown()) return false;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && click(view)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Clicks the view or the nearest parent that takes clicks, or the list row that holds it. */
    private static boolean click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                return list.performItemClick(v, position, list.getItemIdAtPosition(position));
            }
            if (v.hasOnClickListeners()) return v.performClick();
        }
        return false;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
