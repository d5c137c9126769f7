/*
 * A Robolectric test that opens the station map from the closest list's menu. It checks that each
 * station gets a marker titled with its name and price and snippeted with its address. It then
 * checks that clicking a marker's info window starts the detail screen for that station.
 */
package pt.taltero.vivagas.activity;

import android.content.Intent;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.R;
import pt.taltero.vivagas.models.Station;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StationsMapActivityTest extends AppTestBase {

    @Test
    public void listMenuMapShowsPricedMarkersAndAnInfoWindowOpensTheDetail() throws Exception {
        MenuActivity menu = startApp();
        menu.findViewById(R.id.slide_tv_closer).performClick();
        StationsListActivity list = follow(menu);
        shadowOf(list).clickMenuItem(R.id.menu_map);
        StationsMapActivity screen = follow(list);
        settle();

        List<String> titles = new ArrayList<String>();
        Marker benfica = null;
        // Marker order isn't fixed, so titles are sorted before comparing; Benfica is the only
        // station whose name starts with "Petrolis".
        for (Marker marker : screen.map.getMarkers()) {
            titles.add(marker.getTitle());
            if (marker.getTitle().startsWith("Petrolis")) benfica = marker;
        }
        Collections.sort(titles);
        // Each title is "name - price€", with three decimals and no space before the euro sign.
        assertEquals("[Atlântida Alvalade - 1.779€, Petrolis Benfica - 1.749€, Via Norte Campo Grande - 1.809€]", titles.toString());
        assertEquals("Estrada de Benfica, 512", benfica.getSnippet());
        assertEquals(38.751, benfica.getPosition().latitude, 1e-6);

        screen.map.clickInfoWindow(benfica);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(StationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Petrolis Benfica has station id "2".
        assertEquals("2", ((Station) detail.getParcelableExtra("station")).getID());
    }
}
