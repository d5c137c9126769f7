/*
 * Checks that the application object's favourites and preferences survive a save to default shared
 * preferences and a load into a new instance. Each test writes with one VivagasApplication and
 * reads back with a separate one sharing the same test context, so only what was persisted can
 * reach the second instance. withTables gives a fresh instance fuel types and brands 1 and 2, so
 * the stored fuel type id and per-brand discounts have objects to land on.
 */
package pt.taltero.vivagas;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import pt.taltero.vivagas.models.Brand;
import pt.taltero.vivagas.models.FuelType;
import pt.taltero.vivagas.models.Station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VivagasApplicationTest extends AppTestBase {

    /**
     * Preferences written through this context are seen by every VivagasApplication created in the
     * same test.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Only the id is set; removing a different Station object with id "56" still drops the one
     * added earlier, so favourites are matched by id.
     */
    private static Station station(String id) {
        Station station = new Station();
        station.setID(id);
        return station;
    }

    /** An app as a later start has it: fuel types and brands 1 and 2 loaded. */
    private static VivagasApplication withTables() {
        VivagasApplication later = new VivagasApplication();
        // Each pass inserts a fuel type and a brand with the same id. Type "1" goes in first, and
        // it is the one the fallback at the end of the preferences test expects.
        for (String id : new String[] { "1", "2" }) {
            FuelType type = new FuelType();
            type.setId(id);
            later.insertFuelType(type);
            Brand brand = new Brand();
            brand.setId(id);
            later.insertBrand(brand);
        }
        return later;
    }

    @Test
    public void favouritesSavedAndReadBack() {
        app.addFavorite(station("12"));
        app.addFavorite(station("34"));
        app.addFavorite(station("56"));
        // Removing one before saving checks that removals are persisted, not just additions.
        app.removeFavorite(station("56"));
        app.saveFavorites(context());
        VivagasApplication later = new VivagasApplication();
        later.loadFavorites(context());
        assertEquals(new HashSet<String>(Arrays.asList("12", "34")), later.getFavoriteIds());
        assertTrue(later.isFavorite(station("34")));

        // Emptying the set and saving again checks that an empty set replaces the earlier one. The
        // isEmpty call below also needs getFavoriteIds to return a set rather than null.
        app.removeFavorite(station("12"));
        app.removeFavorite(station("34"));
        app.saveFavorites(context());
        VivagasApplication none = new VivagasApplication();
        none.loadFavorites(context());
        assertTrue(none.getFavoriteIds().isEmpty());
    }

    @Test
    public void preferencesSavedAndReadBackFuelTypeFallsBackToFirst() {
        VivagasApplication first = withTables();
        // No preferences are written earlier in this test, so these asserts pin the values
        // loadPreferences falls back to.
        first.loadPreferences(context());
        assertEquals("1", first.getCurrentFuelType().getId());
        assertEquals(10, first.currentRadius);
        assertEquals(45, first.currentSupply);
        assertEquals(2, first.currentCarNumberWays);
        assertEquals(6.5f, first.currentCarConsunption, 0);

        first.currentRadius = 25;
        first.currentOnlyOpened = true;
        first.currentCarConsunption = 5.2f;
        first.currentSupply = 40;
        first.currentCarNumberWays = 1;
        first.currentRegionId = "13";
        first.setCurrentFuelType(first.getFuelType("2"));
        // Only brand 2 gets a discount, and the read-back checks brand 1 stays at 0, so discounts
        // are stored per brand.
        first.getBrand("2").setDiscount(0.05f);
        first.savePreferences(context());

        // withTables is needed again because the saved fuel type id "2" must exist in the new
        // instance to be restored.
        VivagasApplication later = withTables();
        later.loadPreferences(context());
        assertEquals("2", later.getCurrentFuelType().getId());
        assertEquals(25, later.currentRadius);
        assertTrue(later.currentOnlyOpened);
        assertEquals(5.2f, later.currentCarConsunption, 0);
        assertEquals(40, later.currentSupply);
        assertEquals(1, later.currentCarNumberWays);
        assertEquals("13", later.currentRegionId);
        assertEquals(0.05f, later.getBrand("2").getDiscount(), 0);
        assertEquals(0f, later.getBrand("1").getDiscount(), 0);

        // Stores an id that no loaded type has under "fuel_type_id". Reloading must then fall back
        // to type "1" instead of keeping "2" from the previous load.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("fuel_type_id", "99").commit();
        later.loadPreferences(context());
        assertEquals("1", later.getCurrentFuelType().getId());
    }
}
