/*
 * Checks that StationAdapter reorders the list it is given for each of its three orders and shows
 * prices, discounts and distances in its rows. The setup puts the user at 38.70,-9.10 and gives
 * every station the same longitude, so distances depend only on latitude. Each test may add
 * stations without a location or price, sorts through sorted(), and reads the reordered list with
 * order(), because the adapter sorts the shared list in place. The app's supply, consumption and
 * trip count feed only the smart order.
 */
package pt.taltero.vivagas.ui.adapters;

import android.location.Location;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.R;
import pt.taltero.vivagas.models.Brand;
import pt.taltero.vivagas.models.FuelCost;
import pt.taltero.vivagas.models.FuelType;
import pt.taltero.vivagas.models.Station;

import static org.junit.Assert.assertEquals;

public class StationAdapterTest extends AppTestBase {
    /**
     * Shared with the adapter: sortAdapter reorders this very list, which is how order() sees the
     * result.
     */
    private final ArrayList<Station> stations = new ArrayList<Station>();
    private FuelType gasoline;

    @Before
    public void stations() {
        gasoline = new FuelType();
        gasoline.setId("1");
        app.setCurrentFuelType(gasoline);
        Location here = new Location("");
        here.setLatitude(38.70);
        here.setLongitude(-9.10);
        app.setCurrentLocation(here);
        // Used by the smart order, where each station's total is 10 litres at its price plus the
        // cost of two legs of the trip at 10 per 100 km.
        app.currentSupply = 10;
        app.currentCarConsunption = 10;
        app.currentCarNumberWays = 2;
        // 0.01 degrees of latitude north of here is about 1.1 km
        stations.add(station("noprice", "38.72", 0, 0));
        // At 5.5 km, far ties mid on price, so the price order must fall back to distance.
        stations.add(station("far", "38.75", 1.60f, 0));
        // The 0.20 brand discount brings twin to 1.70, cheaper than near at 1.75, though both are
        // 1.1 km away.
        stations.add(station("twin", "38.71", 1.90f, 0.20f));
        stations.add(station("near", "38.71", 1.75f, 0));
        stations.add(station("mid", "38.73", 1.60f, 0));
    }

    /**
     * A zero cost adds no FuelCost, which is how a station with no price is made. Every station
     * gets a Brand, even with no discount.
     */
    private Station station(String name, String latitude, float cost, float discount) {
        Station station = new Station();
        station.setID(name);
        station.setName(name);
        station.setLatitude(latitude);
        station.setLongitude("-9.10");
        Brand brand = new Brand();
        brand.setDiscount(discount);
        station.setBrand(brand);
        if (cost > 0) {
            FuelCost fuelCost = new FuelCost();
            fuelCost.setFuelType(gasoline);
            fuelCost.setCost(cost);
            station.addFuelCost(fuelCost);
        }
        return station;
    }

    private StationAdapter sorted(int option) {
        // The option goes both to the constructor and to sortAdapter.
        StationAdapter adapter = new StationAdapter(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, stations, option);
        adapter.sortAdapter(option);
        return adapter;
    }

    private String order() {
        StringBuilder out = new StringBuilder();
        for (Station station : stations) {
            out.append(station.getName()).append(' ');
        }
        return out.toString().trim();
    }

    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // Tells a hidden view, whether gone or invisible, from one that is shown but empty.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "gone";
    }

    @Test
    public void distanceOrderPutsNoLocationFirstInTheirOrderAndBreaksTiesByDiscountedPrice() {
        // Put in the middle so that finding it first proves the sort moved it. nowhere2 is cheaper
        // but still comes second, so stations with no location keep their list order. twin and
        // near tie at 1.1 km, and twin's discounted 1.70 wins.
        stations.add(2, station("nowhere", null, 1.55f, 0));
        stations.add(station("nowhere2", null, 1.50f, 0));
        sorted(StationAdapter.OPTION_DISTANCE);
        assertEquals("nowhere nowhere2 twin near noprice mid far", order());
    }

    @Test
    public void priceOrderUsesDiscountsPutsNoPriceLastInTheirOrderAndBreaksTiesByDistance() {
        stations.add(2, station("nowhere", null, 1.55f, 0));
        stations.add(station("noprice2", "38.80", 0, 0));
        StationAdapter adapter = sorted(StationAdapter.OPTION_PRICE);
        // Without a location, nowhere's 1.55 still ranks. mid and far tie at 1.60, and mid is
        // nearer at 3.3 km.
        assertEquals("nowhere mid far twin near noprice noprice2", order());
        View nowhere = adapter.getView(0, null, null);
        assertEquals("1.550 €", text(nowhere, R.id.tv_price));
        // A station with no location keeps its distance view shown, but empty.
        assertEquals("", text(nowhere, R.id.tv_distance));
        View twin = adapter.getView(3, null, null);
        // The row shows the price after the discount: 1.90 minus 0.20.
        assertEquals("1.700 €", text(twin, R.id.tv_price));
        assertEquals("0.20 €", text(twin, R.id.tv_discount));
        assertEquals("1.1 km", text(twin, R.id.tv_distance));
        View noPrice = adapter.getView(5, null, null);
        assertEquals("gone", text(noPrice, R.id.tv_price));
        assertEquals("gone", text(noPrice, R.id.tv_distance));
    }

    @Test
    public void smartOrderWeighsTheTripCountsNoneWithoutALocationAndPutsNoPriceLast() {
        stations.add(2, station("nowhere", null, 1.55f, 0));
        stations.add(station("noprice2", "38.80", 0, 0));
        StationAdapter adapter = sorted(StationAdapter.OPTION_SMART);
        // Totals: nowhere is 15.50, with no trip added. mid is 16.00 plus 3.33 km × 2 × 10/100 ×
        // 1.60, about 1.07, giving 17.07. twin is about 17.38, far 17.78 and near 17.89.
        assertEquals("nowhere mid twin far near noprice noprice2", order());
        assertEquals("15.50 €", text(adapter.getView(0, null, null), R.id.tv_price));
        assertEquals("17.07 €", text(adapter.getView(1, null, null), R.id.tv_price));
    }
}
