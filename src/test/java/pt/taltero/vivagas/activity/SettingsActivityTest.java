/*
 * Tests the settings screen reached from the drawer. The first test changes region, open-only,
 * radius and fuel type and checks each is written to default shared preferences at once. The new
 * fuel type must also become current and the labels must update, and the discounts and smart mode
 * buttons must start their screens. The second test stores values before start, checks the widgets
 * show them, and checks a cancelled fuel type pick leaves type, preference and label unchanged.
 */
package pt.taltero.vivagas.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTestBase {

    private SettingsActivity openSettings() throws Exception {
        MenuActivity menu = startApp();
        menu.findViewById(R.id.slide_tv_settings).performClick();
        return follow(menu);
    }

    /** Region, open-only, radius and fuel type are shown, saved at once; links open the sub-screens. */
    @Test
    public void settingsShowAndSaveEachChange() throws Exception {
        SettingsActivity s = openSettings();
        Spinner region = s.findViewById(R.id.spn_region);
        // Two regions, with Lisboa selected when nothing is stored.
        assertEquals(2, region.getCount());
        assertEquals("Lisboa", region.getSelectedItem().toString());
        assertTrue(texts(s).contains("10 km\n"));
        assertTrue(texts(s).contains("Gasolina 95\n"));

        // Position 1 is saved as region_id "13". settle() lets the spinner's selection callback
        // run before the values are read.
        region.setSelection(1);
        settle();
        ((CheckBox) s.findViewById(R.id.chk_open_now)).performClick();
        SeekBar radius = s.findViewById(R.id.sb_radius);
        radius.setProgress(15);
        // setProgress does not fire onStopTrackingTouch, so the test calls it on the registered
        // listener as a finished drag would.
        shadowOf(radius).getOnSeekBarChangeListener().onStopTrackingTouch(radius);
        s.findViewById(R.id.ll_fueltype).performClick();
        Intent pick = shadowOf(s).getNextStartedActivity();
        assertEquals(FuelTypeActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is asked to return its choice, so the settings screen applies it from the
        // result.
        assertTrue(pick.getBooleanExtra("return_value", false));
        // The result is handed over directly with fuel type 3 instead of opening the picker.
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("model", app.getFuelType("3")));

        SharedPreferences p = prefs();
        assertEquals("13", p.getString("region_id", null));
        assertTrue(p.getBoolean("only_open", false));
        // Bar progress 15 is stored as a radius of 20.
        assertEquals(20, p.getInt("radius", 0));
        assertEquals("3", p.getString("fuel_type_id", null));
        assertEquals("3", app.getCurrentFuelType().getId());
        assertTrue(texts(s).contains("20 km\n") && texts(s).contains("Gasóleo\n"));

        s.findViewById(R.id.btn_discounts).performClick();
        assertEquals(SettingsDiscountsActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        s.findViewById(R.id.btn_smart_mode).performClick();
        assertEquals(SettingsSmartActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    /** Saved values are shown on opening; a cancelled fuel type pick changes nothing. */
    @Test
    public void settingsShowSavedValuesAndIgnoreCancelledPick() throws Exception {
        // Stored before start so the screen opens with these values.
        prefs().edit().putString("region_id", "13").putInt("radius", 20).putBoolean("only_open", true)
                .putString("fuel_type_id", "4").commit();
        SettingsActivity s = openSettings();
        assertEquals("Porto", ((Spinner) s.findViewById(R.id.spn_region)).getSelectedItem().toString());
        // A stored radius of 20 comes back as progress 15, the reverse of the mapping above.
        assertEquals(15, ((SeekBar) s.findViewById(R.id.sb_radius)).getProgress());
        assertTrue(((CheckBox) s.findViewById(R.id.chk_open_now)).isChecked());
        assertTrue(texts(s).contains("20 km\n") && texts(s).contains("Gasóleo aditivado\n"));

        s.findViewById(R.id.ll_fueltype).performClick();
        // A cancel with no data must not be read as a pick.
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("4", app.getCurrentFuelType().getId());
        assertEquals("4", prefs().getString("fuel_type_id", null));
        assertTrue(texts(s).contains("Gasóleo aditivado\n"));
    }
}
