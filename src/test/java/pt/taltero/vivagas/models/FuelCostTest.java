/*
 * A unit test for the smart cost. It combines the app's supply, consumption and number of ways
 * with a price reduced by the brand discount.
 */
package pt.taltero.vivagas.models;

import org.junit.Test;

import pt.taltero.vivagas.AppTestBase;

import static org.junit.Assert.assertEquals;

public class FuelCostTest extends AppTestBase {

    @Test
    public void smartCostIsTheSupplyPlusTheTripAtTheDiscountedPrice() {
        app.currentCarConsunption = 6;
        app.currentSupply = 40;
        app.currentCarNumberWays = 2;
        FuelCost cost = new FuelCost();
        cost.setCost(1.6f);
        Brand brand = new Brand();
        brand.setDiscount(0.1f);
        assertEquals(1.5f, cost.getPriceWithDiscount(brand), 1e-5);
        // 1.6 minus 0.1 gives 1.5, so 40 l cost 60; 5000 at 6 l per 100 km is 0.3 l, and two ways
        // make 0.6 l, or 0.9, for a total of 60.9. With no distance and no discount the cost is 40
        // × 1.6 = 64, and with one way it is 60 + 0.45.
        assertEquals(60.9f, cost.getSmartCost(5000, brand), 1e-4);
        assertEquals(64f, cost.getSmartCost(0, new Brand()), 1e-4);
        app.currentCarNumberWays = 1;
        assertEquals(60.45f, cost.getSmartCost(5000, brand), 1e-4);
    }
}
