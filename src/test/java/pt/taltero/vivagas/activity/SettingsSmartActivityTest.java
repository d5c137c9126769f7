/*
 * Robolectric tests for the smart-mode settings screen, reached from the app's drawer through the
 * general settings screen. Each row on the screen opens a dialog. The tests set its number pickers
 * or pick a list item, then check three things: the text shown on the screen, the default shared
 * preferences and the app's current fields. A fresh start shows a supply of 45 l, a consumption of
 * 6.5 l and "Ida e volta" as the ways.
 */
package pt.taltero.vivagas.activity;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.widget.NumberPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsSmartActivityTest extends AppTestBase {

    /**
     * Each follow picks up the activity that the previous screen started, so the clicks must run
     * in this order: drawer entry, then the smart-mode button.
     */
    private SettingsSmartActivity openSmart() throws Exception {
        MenuActivity menu = startApp();
        menu.findViewById(R.id.slide_tv_settings).performClick();
        SettingsActivity s = follow(menu);
        s.findViewById(R.id.btn_smart_mode).performClick();
        return follow(s);
    }

    private static AlertDialog tap(SettingsSmartActivity s, int row) {
        s.findViewById(row).performClick();
        // Returns whatever dialog was shown last, so the row click must be what shows it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        // Settling lets the button's listener update the views and preferences before anything is
        // asserted.
        settle();
    }

    /** Supply, consumption and ways are picked in their dialogs, shown and saved. */
    @Test
    public void smartValuesArePickedShownAndSaved() throws Exception {
        SettingsSmartActivity s = openSmart();
        assertTrue(texts(s).contains("45 l\n") && texts(s).contains("6.5 l\n") && texts(s).contains("Ida e volta\n"));

        AlertDialog supply = tap(s, R.id.ll_supply);
        NumberPicker litres = supply.findViewById(R.id.np_value);
        assertEquals(45, litres.getValue());
        assertEquals(100, litres.getMaxValue());
        // The supply picker runs up to 100, so 60 is in range.
        litres.setValue(60);
        click(supply, AlertDialog.BUTTON_POSITIVE);

        AlertDialog consumption = tap(s, R.id.ll_consumo);
        NumberPicker whole = consumption.findViewById(R.id.np_value);
        NumberPicker tenth = consumption.findViewById(R.id.np_decimal);
        assertEquals(6, whole.getValue());
        assertEquals(5, tenth.getValue());
        // Consumption is split into a whole picker and a tenths picker, so 7 and 3 give the 7.3 l
        // that is later checked on screen and in preferences.
        assertEquals(25, whole.getMaxValue());
        whole.setValue(7);
        tenth.setValue(3);
        click(consumption, AlertDialog.BUTTON_POSITIVE);

        AlertDialog ways = tap(s, R.id.ll_distance);
        // Item 1 is "Apenas ida", which is stored as one way; item 0, "Nenhuma", stores zero.
        shadowOf(ways).clickOnItem(1);
        settle();

        assertTrue(texts(s).contains("60 l\n") && texts(s).contains("7.3 l\n") && texts(s).contains("Apenas ida\n"));
        assertEquals(60, prefs().getInt("car_supply", 0));
        assertEquals(7.3f, prefs().getFloat("car_consumption", 0f), 1e-6);
        // A default of -1 makes a missing key fail rather than pass by chance.
        assertEquals(1, prefs().getInt("smart_number_ways", -1));
        assertEquals(1, app.currentCarNumberWays);
    }

    /** Cancel keeps the value; a dialog is built once and shown again; "Nenhuma" stores 0 ways. */
    @Test
    public void cancelKeepsValueAndNoWaysStoresZero() throws Exception {
        SettingsSmartActivity s = openSmart();
        AlertDialog supply = tap(s, R.id.ll_supply);
        ((NumberPicker) supply.findViewById(R.id.np_value)).setValue(80);
        // The negative button discards the picked 80, so the app keeps 45.
        click(supply, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(45, app.currentSupply);
        assertTrue(texts(s).contains("45 l\n"));
        // The same dialog object comes back, so it is kept and shown again rather than rebuilt.
        assertSame(supply, tap(s, R.id.ll_supply));

        AlertDialog ways = tap(s, R.id.ll_distance);
        assertEquals("Nenhuma", shadowOf(ways).getItems()[0].toString());
        shadowOf(ways).clickOnItem(0);
        settle();
        assertTrue(texts(s).contains("Nenhuma\n"));
        assertEquals(0, prefs().getInt("smart_number_ways", -1));
    }
}
