/*
 * Robolectric tests for the station detail screen. Each test opens it from the first row of the
 * cheapest list, after storing a 0.05 € discount for brand 2. The tests check the address, opening
 * hours, services, discounted price rows, brand image and map marker. They also check the intents
 * started by the directions, map and price-row buttons, and that the favourite menu item both adds
 * and removes the station and saves the change at once.
 */
package pt.taltero.vivagas.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StationDetailActivityTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Default preferences, written before the app starts and read back by the favourite test.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /** Petrolis Benfica's detail, opened from the cheapest row of the list, with a 0.05 € discount on its brand. */
    private StationDetailActivity detail() throws Exception {
        // Committed before the app starts, so the detail screen shows the discount line for this
        // brand.
        prefs.edit().putFloat("discount_2", 0.05f).commit();
        MenuActivity menu = startApp();
        menu.findViewById(R.id.slide_tv_cheaper).performClick();
        StationsListActivity list = follow(menu);
        // A null view at position 0 clicks the cheapest row, which is Petrolis Benfica.
        list.fragCheaper.stationsList.performItemClick(null, 0, 0);
        return follow(list);
    }

    @Test
    public void detailShowsTheStation() throws Exception {
        StationDetailActivity detail = detail();
        String shown = texts(detail);
        assertTrue(shown, shown.contains("Petrolis Benfica\nEstrada de Benfica, 512\n1500-101 Benfica\n6.3 km - Aberto\n"
                + "Desconto de 0.05 € por litro\n"));
        assertTrue(shown.contains("Dias úteis\n00:00 - 24:00\nSábado\n00:00 - 24:00\nDomingo\n00:00 - 24:00\n"));
        assertTrue(shown.contains("Serviços\nLoja, Lavagem automática, Multibanco\n"));
        assertEquals(3, detail.llFuelCosts.getChildCount());
        // The rows show discounted prices: Gasolina 95 at 1.749 € minus 0.05 gives the 1.699 €
        // shown, while the history screen keeps 1.749 €.
        assertEquals("Gasolina 95\n2024-05-20\n1.699 €\nGasóleo\n2024-05-20\n1.569 €\nGasóleo aditivado\n2024-05-20\n1.679 €\n",
                texts(detail.llFuelCosts));
        // The class name shows that the brand logo was set through Picasso.
        assertEquals("PicassoDrawable", detail.ivBrand.getDrawable().getClass().getSimpleName());
        Marker marker = detail.map.getMarkers().get(0);
        assertEquals("Petrolis Benfica", marker.getTitle());
        assertEquals(-9.202, marker.getPosition().longitude, 1e-6);

        detail.btnDirections.performClick();
        Intent directions = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // Coordinates are written with four decimals, so 38.751 and -9.202 become 38.7510 and
        // -9.2020.
        assertEquals("google.navigation:q=38.7510,-9.2020", directions.getDataString());
    }

    @Test
    public void favouriteMenuAddsAndRemovesAndSavesAtOnce() throws Exception {
        StationDetailActivity detail = detail();
        shadowOf(detail).clickMenuItem(R.id.menu_fav);
        assertTrue(app.isFavorite(detail.station));
        // The favourites preference holds the station id followed by "---", and it becomes empty
        // again once the station is removed.
        assertEquals("2---", prefs.getString("favorites", null));
        assertEquals(context.getString(R.string.favs_updated), ShadowToast.getTextOfLatestToast());
        shadowOf(detail).clickMenuItem(R.id.menu_fav);
        assertFalse(app.isFavorite(detail.station));
        assertEquals("", prefs.getString("favorites", null));
    }

    @Test
    public void mapButtonShowsTheStationOnAMap() throws Exception {
        StationDetailActivity detail = detail();
        detail.btnMap.performClick();
        StationMapActivity map = follow(detail);
        assertEquals(1, map.map.getMarkers().size());
        assertEquals("Petrolis Benfica", map.map.getMarkers().get(0).getTitle());
        assertEquals(38.751, map.map.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void priceRowOpensThatFuelsHistory() throws Exception {
        StationDetailActivity detail = detail();
        // Row 0 is Gasolina 95; its history lists undiscounted prices, newest first.
        detail.llFuelCosts.getChildAt(0).performClick();
        StationHistoryActivity history = follow(detail);
        assertEquals("2024-05-20\n1.749 €\n2024-05-13\n1.759 €\n", texts(history.listHistory));
    }
}
