package pt.taltero.vivagas;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pt.taltero.vivagas.activity.MainActivity;
import pt.taltero.vivagas.stubs.FuelService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's launcher in its host, Robolectric (mvn -q -Pstart test): starts the web service
 * stand-in on 127.0.0.1, gives the device a last known location, launches MainActivity as the
 * launcher would and follows each screen it opens, printing what the screen shows. -Dtap=a,b
 * then taps those views (or menu items) by id name, one per screen, and follows what they open.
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
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            activity = open(next);
            next = shadowOf(activity).getNextStartedActivity();
        }
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (tap.isEmpty()) continue;
            int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
            System.out.println("-- tap " + tap);
            View view = activity.findViewById(id);
            if (view != null) view.performClick(); else shadowOf(activity).clickMenuItem(id);
            settle();
            next = shadowOf(activity).getNextStartedActivity();
            if (next != null) activity = open(next); else print(activity);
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
