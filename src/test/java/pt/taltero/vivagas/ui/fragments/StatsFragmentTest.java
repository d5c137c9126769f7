/*
 * Checks how StatsFragment lays out one statistics category of 6, 4 or 0 tops. show() builds the
 * category's JSON, parses it with VivagasJSONParser as StatsActivity does, and commits the
 * fragment into a fresh FragmentActivity. The test then reads the view's texts in order. The
 * header shows the variation of -2.5 as 2.5%, the title, and the station count, 9, as "9 postos".
 */
package pt.taltero.vivagas.ui.fragments;

import android.support.v4.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.models.Station;
import pt.taltero.vivagas.models.TopCategory;
import pt.taltero.vivagas.utils.VivagasJSONParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StatsFragmentTest extends AppTestBase {

    /** Shows a category of the given number of tops (top i holds one item "Ii" worth 1.70 + i/100) as StatsActivity does. */
    private StatsFragment show(int tops) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < tops; i++) {
            // The value goes in as text and is shown with three decimals, for example 1.7 as
            // "1.700 €".
            JSONObject item = new JSONObject().put("name", "I" + i).put("top_value", String.valueOf(1.7 + i / 100.0));
            list.put(new JSONObject().put("name", "T" + i).put("results", new JSONArray().put(item)));
        }
        JSONObject json = new JSONObject().put("variation", -2.5).put("stations", "9").put("tops", list);
        // An empty station map: these tops name no stations.
        TopCategory category = VivagasJSONParser.parseTopCategory(json, new HashMap<String, Station>());
        category.setTitle("Nacional");
        StatsFragment fragment = StatsFragment.newInstance(category);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so getView() already has the layout when show
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void laysOutSixFourOrNoTops() throws Exception {
        startApp();
        String six = texts(show(6).getView());
        assertTrue(six, six.startsWith("2.5%\nNacional\n9 postos\n"));
        // Six tops fall into three pairs: Postos, Cidades and Variações.
        assertTrue(six.contains("\nPostos\nI0\nT0\n1.700 €\nI1\nT1\n1.710 €\nCidades\nI2\nT2\n1.720 €\nI3\nT3\n1.730 €\n"
                + "Variações\nI4\nT4\n1.740 €\nI5\nT5\n1.750 €\n"));
        String four = texts(show(4).getView());
        // With four tops, Cidades is left out, and the second pair falls under Variações.
        assertTrue(four, four.contains("\nPostos\nI0\nT0\n1.700 €\nI1\nT1\n1.710 €\nVariações\nI2\nT2\n1.720 €\nI3\nT3\n1.730 €\n"));
        StatsFragment none = show(0);
        assertTrue(texts(none.getView()).startsWith("2.5%\nNacional\n9 postos\n"));
        // With no tops the header still shows, and the container holds no views at all.
        assertEquals(0, none.llContainer.getChildCount());
    }
}
