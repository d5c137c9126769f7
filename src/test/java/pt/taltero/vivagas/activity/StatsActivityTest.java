/*
 * Robolectric tests for the statistics screen. The app is started with two favourites and region
 * 11, which gives national, Lisbon and favourites pages. The tests check each page's header and
 * rows, a fuel type change through the fuel-type picker and its returned result, opening a top
 * from a stat row, a recreate that restores the pages without repeating rows, and closing when the
 * download fails.
 */
package pt.taltero.vivagas.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.R;
import pt.taltero.vivagas.ui.views.StatRowView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StatsActivityTest extends AppTestBase {

    /** Starts the app with favourites 1 and 2 in the Lisboa region. */
    private MenuActivity home() throws Exception {
        // Favourites are station ids each followed by "---"; region "11" names the second page
        // LISBOA.
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("favorites", "1---2---").putString("region_id", "11").commit();
        return startApp();
    }

    private static StatsActivity openStats(MenuActivity menu) throws Exception {
        menu.findViewById(R.id.slide_tv_stats).performClick();
        return follow(menu);
    }

    @Test
    public void showsThePagesChangesFuelTypeAndOpensATop() throws Exception {
        StatsActivity stats = openStats(home());
        String shown = texts(stats);
        assertTrue(shown, shown.contains("NACIONAL\nLISBOA\nFAVORITOS\n"));
        String national = texts(stats.fragNational.getView());
        // The national page starts with a percentage, the scope name and a count of 7 stations.
        assertTrue(national, national.startsWith("0.16%\nNacional\n7 postos\n"));
        assertTrue(national.contains("Postos\nPetrolis Cedofeita\nPostos mais baratos\n1.739 €\n"));
        assertTrue(national.contains("Cidades\n"));
        assertTrue(texts(stats.fragRegional.getView()).contains("Distrito\n4 postos\n"));
        stats.pager.setCurrentItem(2);
        settle();
        String favorites = texts(stats.fragFavorites.getView());
        assertTrue(favorites, favorites.contains("Favoritos\n2 postos\n"));
        // The favourites page has no cities section.
        assertFalse(favorites.contains("Cidades"));

        pickFuelType(stats, "Gasóleo");
        assertEquals("Gasóleo", stats.getTitle().toString());
        String diesel = texts(stats.fragNational.getView());
        assertTrue(diesel, diesel.contains("Petrolis Cedofeita\nPostos mais baratos\n1.549 €\nVia Norte Foz\nPostos mais caros\n1.639 €\n"));
        // Row 2 of the national page is the dearest stations row, and its price is drawn in the
        // average colour.
        StatRowView dearest = (StatRowView) stats.fragNational.llContainer.getChildAt(2);
        assertEquals(stats.getColor(R.color.price_avg), dearest.tvCost.getCurrentTextColor());

        dearest.performClick();
        // A stat row opens a top whose subtitle is the row's label and whose title ends with the
        // fuel name.
        TopActivity top = follow(stats);
        assertEquals("Postos mais caros", top.getSupportActionBar().getSubtitle());
        assertTrue(top.getSupportActionBar().getTitle().toString().endsWith(" Gasóleo"));

        pickFuelType(stats, "Gasolina 95");
        assertEquals("Gasolina 95", stats.getTitle().toString());
        assertTrue(texts(stats.fragNational.getView()).contains("Postos mais baratos\n1.739 €\n"));
    }

    private static void pickFuelType(StatsActivity stats, String name) throws Exception {
        shadowOf(stats).clickMenuItem(R.id.menu_fuel_type);
        // The fuel-type screen is started for a result, so the test opens it by hand, clicks the
        // wanted name and passes the screen's result intent back to stats.
        Intent pick = shadowOf(stats).getNextStartedActivity();
        Activity types = open(pick);
        FuelTypeActivityTest.withText(types.getWindow().getDecorView(), name).performClick();
        shadowOf(stats).receiveResult(pick, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        // Settling lets the pages reload for the new fuel type before they are read.
        settle();
    }

    @Test
    public void aRecreatedScreenShowsTheNewStatsOnceOnItsRestoredPages() throws Exception {
        home();
        ActivityController<StatsActivity> controller = Robolectric.buildActivity(StatsActivity.class).setup();
        settle();
        controller.get().pager.setCurrentItem(2);
        settle();
        // The favourites row count is taken before the recreate; an equal count afterwards shows
        // the new stats filled the restored page once, not appended to it.
        int rows = controller.get().fragFavorites.llContainer.getChildCount();
        controller.recreate();
        settle();
        StatsActivity stats = controller.get();
        assertTrue(texts(stats.fragRegional.getView()).contains("Distrito\n4 postos\n"));
        assertEquals(rows, stats.fragFavorites.llContainer.getChildCount());
    }

    @Test
    public void closesWhenTheDownloadFails() throws Exception {
        MenuActivity menu = home();
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so downloads sent through that proxy port fail.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            StatsActivity stats = openStats(menu);
            assertEquals(menu.getString(R.string.error_download), ShadowToast.getTextOfLatestToast());
            assertTrue(stats.isFinishing());
        } finally {
            // Pointing the proxy back at the test service keeps later tests working even if an
            // assertion fails.
            System.setProperty("http.proxyPort", String.valueOf(service.port()));
        }
    }
}
