/*
 * Fills in the search form and checks the extras it sends to StationsListActivity. Sub-screens are
 * driven by hand: the started intent is taken from the shadow activity and opened, a row is
 * clicked, and its result intent is fed back with receiveResult. The second test covers the
 * required city and the near-me path, which sends a latitude instead of location_id.
 */
package pt.taltero.vivagas.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppTestBase {

    private SearchActivity openSearch() throws Exception {
        MenuActivity menu = startApp();
        menu.findViewById(R.id.slide_tv_search).performClick();
        return follow(menu);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row, ticks the dialog's rows and confirms. */
    private static void tick(Activity activity, int row, int... rows) {
        activity.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Rows are checked by position in the dialog's list view.
        for (int r : rows) dialog.getListView().setItemChecked(r, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the confirm click before the caller reads the
        // summary text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchesACityWithTheChosenFilters() throws Exception {
        SearchActivity search = openSearch();
        search.findViewById(R.id.ll_local).performClick();
        Intent pick = shadowOf(search).getNextStartedActivity();
        // data_type 1 is the kind of pick that lists cities.
        assertEquals(1, pick.getIntExtra("data_type", 0));
        Activity cities = open(pick);
        ListView list = (ListView) cities.findViewById(R.id.list_models);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are compared by their toString; every row reading "Porto" is clicked.
            if (list.getItemAtPosition(i).toString().equals("Porto")) list.performItemClick(null, i, i);
        }
        shadowOf(search).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("Porto", text(search, R.id.tv_local));

        ((SeekBar) search.findViewById(R.id.sb_radius)).setProgress(15);
        assertEquals("20 km", text(search, R.id.tv_radius));
        ((CheckBox) search.findViewById(R.id.chk_open_now)).setChecked(true);
        search.findViewById(R.id.ll_fueltype).performClick();
        pick = shadowOf(search).getNextStartedActivity();
        Activity types = open(pick);
        // withText returns the last "Gasóleo" view, the type row after its heading, which is sent
        // as fuel type "3".
        FuelTypeActivityTest.withText(types.getWindow().getDecorView(), "Gasóleo").performClick();
        shadowOf(search).receiveResult(pick, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("Gasóleo", text(search, R.id.tv_fueltype));
        // Dialog row 1 for services ends up as "2/" and row 2 for brands as "3/". So a row
        // position and the id sent differ, and each id is followed by a slash.
        tick(search, R.id.ll_services, 1);
        assertEquals("1 serviços", text(search, R.id.tv_services));
        tick(search, R.id.ll_brands, 2);
        assertEquals("1 marcas", text(search, R.id.tv_brands));

        search.findViewById(R.id.btn_search).performClick();
        // peek leaves the intent queued, so follow(search) can still open the results.
        Intent stations = shadowOf(search).peekNextStartedActivity();
        assertEquals(StationsListActivity.class.getName(), stations.getComponent().getClassName());
        assertEquals("1312", stations.getStringExtra("location_id"));
        assertEquals(20, stations.getIntExtra("distance", 0));
        assertTrue(stations.getBooleanExtra("open_only", false));
        assertEquals("3", stations.getStringExtra("fuel_type"));
        assertEquals("2/", stations.getStringExtra("services"));
        assertEquals("3/", stations.getStringExtra("brands"));
        // The fuel type picked for the search also becomes the app's current type.
        assertEquals("3", app.getCurrentFuelType().getId());
        String shown = texts(follow(search));
        // The results hold only stations matching the filters: a Via Norte station in Porto, not
        // Cedofeita.
        assertTrue(shown, shown.contains("Via Norte Foz"));
        assertFalse(shown.contains("Cedofeita"));
    }

    @Test
    public void asksForACityUnlessNearMe() throws Exception {
        SearchActivity search = openSearch();
        search.findViewById(R.id.btn_search).performClick();
        // Without a city and with near-me unchecked, search only toasts and starts nothing.
        assertEquals("Selecione a localidade", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        ((CheckBox) search.findViewById(R.id.cb_nearme)).setChecked(true);
        assertFalse(search.findViewById(R.id.ll_local).isShown());
        search.findViewById(R.id.btn_search).performClick();
        Intent stations = shadowOf(search).getNextStartedActivity();
        assertEquals(38.7223, stations.getDoubleExtra("latitude", 0), 1e-6);
        assertFalse(stations.hasExtra("location_id"));
    }
}
