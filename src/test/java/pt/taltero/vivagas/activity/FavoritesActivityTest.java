/*
 * Drives the favourites screen reached from the drawer. openFavorites stores the favourites string
 * in default shared preferences before the app starts, so those ids are the favourites when the
 * screen loads. The tests check which stations are listed, that tapping a row opens
 * StationDetailActivity with that station, the message for an empty list, and that the screen
 * closes with a toast when offline.
 */
package pt.taltero.vivagas.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.R;
import pt.taltero.vivagas.models.Station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoritesActivityTest extends AppTestBase {

    private FavoritesActivity openFavorites(String favorites) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Committed before startApp so the stored ids are in place when the app starts and reads
        // its favourites.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("favorites", favorites).commit();
        MenuActivity menu = startApp();
        menu.findViewById(R.id.slide_tv_fav).performClick();
        return follow(menu);
    }

    @Test
    public void listsTheFavouriteStations() throws Exception {
        // Ids 2 and 5, each followed by "---". Two Petrolis stations must be listed and an
        // Atlântida station must not.
        FavoritesActivity favorites = openFavorites("2---5---");
        String shown = texts(favorites);
        assertTrue(shown, shown.contains("Petrolis Benfica") && shown.contains("Petrolis Cedofeita"));
        assertFalse(shown.contains("Atlântida"));
        ListView list = (ListView) favorites.findViewById(R.id.list_favorites);
        // The click uses a null view at position 0. The station in the detail intent is then
        // matched by name with the list item at that same position.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(favorites).getNextStartedActivity();
        assertEquals(StationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((Station) list.getItemAtPosition(0)).getName(),
                ((Station) detail.getParcelableExtra("station")).getName());
    }

    @Test
    public void showsAMessageWithoutFavourites() throws Exception {
        FavoritesActivity favorites = openFavorites("");
        assertTrue(texts(favorites).contains(favorites.getString(R.string.empty_favs)));
        // isShown is false when the list or any ancestor is not visible, so the empty message
        // replaces the list.
        assertFalse(favorites.findViewById(R.id.list_favorites).isShown());
    }

    @Test
    public void closesWithoutNetwork() throws Exception {
        MenuActivity menu = startApp();
        ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed only after the menu has started, so just the favourites screen
        // sees the app offline; it toasts error_network and finishes itself.
        shadowOf(cm).setActiveNetworkInfo(null);
        menu.findViewById(R.id.slide_tv_fav).performClick();
        FavoritesActivity favorites = follow(menu);
        assertEquals(menu.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        assertTrue(favorites.isFinishing());
    }
}
