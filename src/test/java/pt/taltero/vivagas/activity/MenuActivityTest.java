/*
 * Clicks each drawer entry of the menu in turn and checks which activity it starts. The two
 * station-list entries must also carry option 1 for closest or 2 for cheapest, plus the current
 * latitude. A GPS fix simulated on the shadow LocationManager must then reach the app's current
 * location once settle() has run.
 */
package pt.taltero.vivagas.activity;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MenuActivityTest extends AppTestBase {

    @Test
    public void drawerOpensScreensAndLocationFeedsApp() throws Exception {
        MenuActivity menu = startApp();
        Object[][] entries = { { R.id.slide_tv_closer, StationsListActivity.class },
                { R.id.slide_tv_cheaper, StationsListActivity.class }, { R.id.slide_tv_search, SearchActivity.class },
                { R.id.slide_tv_fav, FavoritesActivity.class }, { R.id.slide_tv_stats, StatsActivity.class },
                { R.id.slide_tv_settings, SettingsActivity.class }, { R.id.slide_tv_about, AboutActivity.class } };
        for (Object[] entry : entries) {
            menu.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            if (entry[0].equals(R.id.slide_tv_closer) || entry[0].equals(R.id.slide_tv_cheaper)) {
                assertEquals(entry[0].equals(R.id.slide_tv_closer) ? 1 : 2, next.getIntExtra("option", 0));
                // 38.7223 is the same start latitude MainActivityTest reads from the app after
                // start.
                assertEquals(38.7223, next.getDoubleExtra("latitude", 0), 1e-6);
            }
        }
        // Opening the other screens leaves the menu running.
        assertFalse(menu.isFinishing());

        Location porto = new Location(LocationManager.GPS_PROVIDER);
        porto.setLatitude(41.1579);
        porto.setLongitude(-8.6291);
        shadowOf((LocationManager) menu.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(porto);
        settle();
        assertEquals(41.1579, app.getCurrentLocation().getLatitude(), 1e-6);
    }
}
