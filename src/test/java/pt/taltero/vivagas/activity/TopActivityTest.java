/*
 * Robolectric tests for the top screen. The first test reaches the cheapest-stations top through
 * the statistics screen and checks its ranked rows, price colour and the detail screen it opens.
 * The second builds a top by hand whose items have no station. It checks that the WITH_COLORS
 * extra colours prices cheap, average or expensive, and that clicking such an item starts nothing.
 */
package pt.taltero.vivagas.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.R;
import pt.taltero.vivagas.models.Station;
import pt.taltero.vivagas.models.Top;
import pt.taltero.vivagas.models.TopItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TopActivityTest extends AppTestBase {

    private static int priceColor(ListView list, int row) {
        // Reads a laid-out child row, so the row must be visible in the list.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_price)).getCurrentTextColor();
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    @Test
    public void ranksATopAndOpensItsStations() throws Exception {
        MenuActivity menu = startApp();
        menu.findViewById(R.id.slide_tv_stats).performClick();
        StatsActivity stats = follow(menu);
        // Row 1 of the national page is the cheapest stations row.
        stats.fragNational.llContainer.getChildAt(1).performClick();
        TopActivity top = follow(stats);
        assertEquals("Postos mais baratos", top.getSupportActionBar().getSubtitle());
        String shown = texts(top);
        assertTrue(shown, shown.contains("1. Petrolis Cedofeita\n1.739 €\n2. Petrolis Benfica\n1.749 €\n"));
        ListView list = (ListView) top.findViewById(R.id.list_topitems);
        assertEquals(color(R.color.price_avg), priceColor(list, 0));
        // Position 1 is the second-ranked station, Petrolis Benfica.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(top).getNextStartedActivity();
        assertEquals(StationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Petrolis Benfica", ((Station) detail.getParcelableExtra("station")).getName());
    }

    @Test
    public void coloursByTheFuelLimitsAndIgnoresItemsWithoutStation() throws Exception {
        startApp();
        // Items carry only a name and a value, so they have no station to open.
        Top top = new Top();
        for (float value : new float[] { 1.70f, 1.80f, 1.81f }) {
            TopItem item = new TopItem();
            item.setName("Cidade");
            item.setValue(value);
            top.addItem(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopActivity.class).putExtra("top", top);
        // With colours on, the values 1.70, 1.80 and 1.81 fall into the cheap, average and
        // expensive colours in that order.
        ListView list = (ListView) open(new Intent(intent).putExtra("WITH_COLORS", true)).findViewById(R.id.list_topitems);
        assertEquals(color(R.color.price_cheap), priceColor(list, 0));
        assertEquals(color(R.color.price_avg), priceColor(list, 1));
        assertEquals(color(R.color.price_expensive), priceColor(list, 2));
        list.performItemClick(null, 0, 0);
        // Clicking an item without a station starts no activity.
        assertNull(shadowOf((TopActivity) list.getContext()).getNextStartedActivity());
        list = (ListView) open(intent).findViewById(R.id.list_topitems);
        // Without the WITH_COLORS extra, the cheapest value doesn't get the cheap colour.
        assertNotEquals(color(R.color.price_cheap), priceColor(list, 0));
    }
}
