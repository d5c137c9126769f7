/*
 * Robolectric tests for the station list screens, run against Lisbon data. The test sets a 15 L
 * supply, so the cheapest, closest and smart orders of the three stations all differ. They cover
 * the paged list opened from the drawer, the tabbed list that re-sorts one list view, the query
 * parameters built from preferences or from a location id, and the empty, no-location and
 * no-network cases. One test holds the AsyncTask downloads on a paused executor. This lets a
 * pause, resume or recreate happen while a download is still pending, and checks that each page
 * ends up with a single current list.
 */
package pt.taltero.vivagas.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.R;
import pt.taltero.vivagas.models.Station;
import pt.taltero.vivagas.ui.fragments.StationListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StationsListActivityTest extends AppTestBase {
    // Lisbon, Gasolina 95, supply 15 L: each order differs
    private static final String CHEAPER = "Petrolis Benfica;Atlântida Alvalade;Via Norte Campo Grande;";
    /**
     * By distance, Atlântida is nearest and Petrolis Benfica, at 6.3 km, is farthest.
     */
    private static final String CLOSER = "Atlântida Alvalade;Via Norte Campo Grande;Petrolis Benfica;";
    /**
     * The smart order adds the trip's fuel to a small supply, so distance can outweigh price.
     */
    private static final String SMART = "Atlântida Alvalade;Petrolis Benfica;Via Norte Campo Grande;";

    private final Context context = RuntimeEnvironment.getApplication();

    private MenuActivity home() throws Exception {
        // Committed before startApp so that the smaller supply takes part in the smart order.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("car_supply", 15).commit();
        return startApp();
    }

    /**
     * Joins names with a trailing ';', in the same form as the order constants.
     */
    private static String names(ListAdapter adapter) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.append(((Station) adapter.getItem(i)).getName()).append(';');
        }
        return out.toString();
    }

    @Test
    public void drawerOpensThreePagesSortedByPriceDistanceAndSmartCost() throws Exception {
        MenuActivity menu = home();
        menu.findViewById(R.id.slide_tv_cheaper).performClick();
        StationsListActivity list = follow(menu);
        // The cheapest drawer entry opens page 0; the closest entry opens page 1.
        assertEquals(0, list.listPager.getCurrentItem());
        assertTrue(texts(list).contains("+ BARATO\n+ PERTO\nINTELIGENTE"));
        assertEquals(CHEAPER, names(list.fragCheaper.stationsList.getAdapter()));
        assertEquals(CLOSER, names(list.fragCloser.stationsList.getAdapter()));
        // The smart page is selected and settled before its adapter is read.
        list.listPager.setCurrentItem(2);
        settle();
        assertEquals(SMART, names(list.fragSmart.stationsList.getAdapter()));
        // No discount is stored here, so the row shows the full 1.749 €.
        assertTrue(texts(list.fragCheaper.stationsList).contains("Petrolis Benfica\nEstrada de Benfica, 512\n6.3 km\nAberto\n1.749 €"));

        menu.findViewById(R.id.slide_tv_closer).performClick();
        assertEquals(1, ((StationsListActivity) follow(menu)).listPager.getCurrentItem());
    }

    /** The list that the page sorted by the option shows, found as the fragment manager holds it. */
    private static ListAdapter page(StationsListActivity list, int option) {
        // Fragments are looked up by option through the fragment manager, so the restored pages
        // are found after a recreate; null means no page has that option.
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StationListFragment && ((StationListFragment) fragment).option == option) {
                return ((StationListFragment) fragment).stationsList.getAdapter();
            }
        }
        return null;
    }

    @Test
    public void aPauseDuringTheDownloadOrARotationKeepsOneCurrentListOnEachPage() throws Exception {
        home();
        PausedExecutorService downloads = new PausedExecutorService();
        // AsyncTask work now waits on this executor until runAll, so the download is still pending
        // while the activity pauses and resumes.
        ShadowPausedAsyncTask.overrideExecutor(downloads);
        ActivityController<StationsListActivity> controller = Robolectric.buildActivity(StationsListActivity.class,
                StationsActivity.createIntent(context, StationsListActivity.class, 2)).setup();
        controller.pause().resume();
        downloads.runAll();
        settle();
        // Even after the pause and resume, the page holds the three stations once, in the cheapest
        // order.
        assertEquals(CHEAPER, names(page(controller.get(), 2)));

        app.setCurrentFuelType(app.getDbFuelTypes().get("4"));
        controller.recreate();
        // After the fuel type change and the recreate, the restored page still shows the old three
        // stations until the held download runs.
        assertEquals(3, page(controller.get(), 2).getCount());
        downloads.runAll();
        settle();
        // Fuel type 4 returns only two stations.
        assertEquals("Atlântida Alvalade;Petrolis Benfica;", names(page(controller.get(), 2)));
    }

    @Test
    public void noStationsShowsAMessage() throws Exception {
        home();
        // No station lies near these coordinates, so the container shows the empty message.
        StationsListActivity list = open(StationsActivity.createIntent(context, StationsListActivity.class, 1, 40.0, -20.0));
        assertEquals("Não foram encontrados postos.\n", texts(list.llContainer));
        // A new Location set as current makes the same query show the location-not-detected
        // message instead.
        app.setCurrentLocation(new Location(""));
        list = open(StationsActivity.createIntent(context, StationsListActivity.class, 1, 40.0, -20.0));
        assertTrue(texts(list.llContainer).contains("localização não foi detectada"));
    }

    @Test
    public void tabsResortOneList() throws Exception {
        home();
        StationsListTabActivity tabs = open(StationsActivity.createIntent(context, StationsListTabActivity.class, 2));
        TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
        // Switching tabs re-sorts the one adapter rather than swapping lists.
        assertEquals(CHEAPER, names(tabs.stationsList.getAdapter()));
        host.setCurrentTabByTag(StationsListTabActivity.TAB_OPTION_SMART);
        assertEquals(SMART, names(tabs.stationsList.getAdapter()));
        host.setCurrentTabByTag(StationsListTabActivity.TAB_OPTION_CLOSER);
        assertEquals(CLOSER, names(tabs.stationsList.getAdapter()));
        // Position 2 in the closest order is Petrolis Benfica, which is passed to the detail
        // screen as the "station" extra.
        tabs.stationsList.performItemClick(null, 2, 2);
        Intent detail = shadowOf(tabs).getNextStartedActivity();
        assertEquals(StationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Petrolis Benfica", ((Station) detail.getParcelableExtra("station")).getName());
    }

    @Test
    public void queryTakesTheAppDefaultsOrALocationId() throws Exception {
        // Radius 20 and only_open true become "distance" = "20" and "open_only" = "1", and the
        // coordinates come from the app's current location.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("radius", 20).putBoolean("only_open", true).commit();
        MenuActivity menu = startApp();
        menu.findViewById(R.id.slide_tv_closer).performClick();
        Map<String, String> near = ((StationsListActivity) follow(menu)).httpParams;
        assertEquals("20", near.get("distance"));
        assertEquals("1", near.get("open_only"));
        assertEquals("1", near.get("fuel_type"));
        assertEquals("38.7223", near.get("latitude"));
        assertEquals("-9.1393", near.get("longitude"));
        assertEquals("", near.get("brands"));
        assertFalse(near.containsKey("location_id"));

        // With an explicit location_id the query sends that id instead of coordinates, and the
        // screen's latitude comes out at 41.156 rather than Lisbon's.
        Intent city = new Intent(context, StationsListTabActivity.class).putExtra("location_id", "1312")
                .putExtra("fuel_type", "3").putExtra("brands", "2/").putExtra("open_only", false);
        StationsListTabActivity tabs = open(city);
        assertEquals("1312", tabs.httpParams.get("location_id"));
        assertFalse(tabs.httpParams.containsKey("latitude"));
        assertEquals("Petrolis Cedofeita;", names(tabs.stationsList.getAdapter()));
        assertEquals(41.156, tabs.latitude, 1e-3);
    }

    @Test
    public void noNetworkShowsAToastAndCloses() throws Exception {
        startApp();
        // The network is removed only after startApp, so the menu starts normally and only the
        // list screen shows the toast and finishes.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StationsListActivity list = open(StationsActivity.createIntent(context, StationsListActivity.class, 1));
        assertEquals(context.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
    }
}
