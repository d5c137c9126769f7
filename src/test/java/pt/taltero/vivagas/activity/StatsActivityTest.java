package pt.taltero.vivagas.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.R;
import pt.taltero.vivagas.models.Top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StatsActivityTest extends AppTestBase {

    /** Starts the app with favourites 1 and 2 in the Lisboa region. */
    private MenuActivity home() throws Exception {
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
        assertTrue(national, national.startsWith("0.16%\nNacional\n7 postos\n"));
        assertTrue(national.contains("Postos\nPetrolis Cedofeita\nPostos mais baratos\n1.739 €\n"));
        assertTrue(national.contains("Cidades\n"));
        assertTrue(texts(stats.fragRegional.getView()).contains("Distrito\n4 postos\n"));
        stats.pager.setCurrentItem(2);
        settle();
        String favorites = texts(stats.fragFavorites.getView());
        assertTrue(favorites, favorites.contains("Favoritos\n2 postos\n"));
        assertFalse(favorites.contains("Cidades"));

        shadowOf(stats).clickMenuItem(R.id.menu_fuel_type);
        Intent pick = shadowOf(stats).getNextStartedActivity();
        Activity types = open(pick);
        FuelTypeActivityTest.withText(types.getWindow().getDecorView(), "Gasóleo").performClick();
        shadowOf(stats).receiveResult(pick, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        settle();
        assertEquals("Gasóleo", stats.getTitle().toString());
        assertTrue(texts(stats.fragNational.getView()).contains("Petrolis Cedofeita\nPostos mais baratos\n1.549 €\n"));

        stats.fragNational.llContainer.getChildAt(1).performClick();
        Intent top = shadowOf(stats).getNextStartedActivity();
        assertEquals(TopActivity.class.getName(), top.getComponent().getClassName());
        assertEquals("Postos mais baratos", ((Top) top.getParcelableExtra("top")).getName());
        assertTrue(top.getBooleanExtra("WITH_COLORS", false));
    }

    @Test
    public void closesWhenTheDownloadFails() throws Exception {
        MenuActivity menu = home();
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            StatsActivity stats = openStats(menu);
            assertEquals(menu.getString(R.string.error_download), ShadowToast.getTextOfLatestToast());
            assertTrue(stats.isFinishing());
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(service.port()));
        }
    }
}
