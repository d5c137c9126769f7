/*
 * Checks how VivagasJSONParser turns service JSON into a Station and into FuelCosts. The setup
 * registers fuel type 1, with a green limit of 1.40 and a red limit of 1.60, in the app. Stations
 * are parsed against that registry, and costs are placed against those limits. The JSON is written
 * in org.json's lenient form, with unquoted keys and single quotes.
 */
package pt.taltero.vivagas.utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.Collections;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.models.FuelCost;
import pt.taltero.vivagas.models.Station;

import static org.junit.Assert.assertEquals;

public class VivagasJSONParserTest extends AppTestBase {

    @Before
    public void fuelType() throws Exception {
        // limit_green is a number and limit_red a string, so both forms must parse.
        app.insertFuelType(VivagasJSONParser.parseFuelType(new JSONObject("{id:'1',supertype_id:'1',"
                + "name:'Gasolina 95',limit_green:1.40,limit_red:'1.60',variation:'0.6',is_group:0}")));
    }

    private static FuelCost cost(String cost, String extra) throws Exception {
        // extra is spliced in before the closing brace, so it must begin with a comma or be empty.
        return VivagasJSONParser.parseFuelCost(new JSONObject("{id:'91',type_id:'1',cost:'" + cost
                + "',updatedon:'2024-05-20'" + extra + "}"));
    }

    @Test
    public void stationLeavesOutUnknownFuelTypes() throws Exception {
        // One template for each day group: X becomes business_days, saturday or sunday, which
        // gives keys such as open_saturday_24, opening_saturday and closing_saturday.
        String hours = "_24:'false',opening_X:'08:00',closing_X:'20:00',";
        Station station = VivagasJSONParser.parseStation(new JSONObject("{id:'9',name:'Posto',brand_id:'1',"
                + "locality_id:'1',address:'Rua',postcode:'1000-001',latitude:'38.7',longitude:'-9.1',"
                + "updatedon:'2024-05-20'," + ("open_business_days" + hours).replace("X", "business_days")
                + ("open_saturday" + hours).replace("X", "saturday") + ("open_sunday" + hours).replace("X", "sunday")
                + "fuels:[{id:'91',type_id:'1',cost:'1.50',updatedon:'2024-05-20'},"
                + "{id:'92',type_id:'77',cost:'1.30',updatedon:'2024-05-20'}],services:[]}"));
        // Fuel type 77 was never registered, so its cost is dropped and only type 1 stays.
        assertEquals(Collections.singleton("1"), station.getFuelCosts().keySet());
        assertEquals("91", station.getFuelCosts().get("1").getId());
    }

    @Test
    public void optionalTrendAndLimitsGiveAveragePosition() throws Exception {
        FuelCost withTrend = cost("1.50", ",diff:-0.02,isUp:-1");
        assertEquals(-0.02f, withTrend.getVariation(), 1e-6);
        assertEquals(FuelCost.PRICE_CHANGE_DOWN, withTrend.getIsUp());
        // 1.50 lies between 1.40 and 1.60, so it is average.
        assertEquals(FuelCost.PRICE_AVG, withTrend.getAveragePosition());
        FuelCost bare = cost("1.65", "");
        // Without diff and isUp, the variation is 0 and the trend is equal.
        assertEquals(0f, bare.getVariation(), 0);
        assertEquals(FuelCost.PRICE_CHANGE_EQUAL, bare.getIsUp());
        assertEquals(FuelCost.PRICE_EXPENSIVE, bare.getAveragePosition());
        // A cost equal to either limit goes to that limit's side: 1.60 is expensive and 1.40 is
        // cheap.
        assertEquals(FuelCost.PRICE_EXPENSIVE, cost("1.60", "").getAveragePosition());
        assertEquals(FuelCost.PRICE_CHEAP, cost("1.40", "").getAveragePosition());
        assertEquals(FuelCost.PRICE_CHEAP, cost("1.35", "").getAveragePosition());
    }
}
