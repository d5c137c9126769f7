/*
 * Tests the brand discount screen under settings. Tapping a brand opens a dialog whose seek bar
 * counts cents. OK saves the value under "discount_" plus the brand id, updates the brand object
 * and the list, and the cheapest list then shows prices reduced by it. Other tests check that the
 * dialog starts from a saved value truncated to cents, Cancel keeps the stored value, the bar
 * stops at 0.30 €, and a failed save shows an error toast and stores nothing.
 */
package pt.taltero.vivagas.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.R;
import pt.taltero.vivagas.models.Brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsDiscountsActivityTest extends AppTestBase {

    /**
     * Kept so the discount test can open the cheapest list from the same drawer after saving.
     */
    private MenuActivity menu;

    private SettingsDiscountsActivity openDiscounts() throws Exception {
        menu = startApp();
        menu.findViewById(R.id.slide_tv_settings).performClick();
        SettingsActivity s = follow(menu);
        s.findViewById(R.id.btn_discounts).performClick();
        return follow(s);
    }

    /** Taps the brand's row and returns the discount dialog it opens. */
    private static AlertDialog tapBrand(SettingsDiscountsActivity d, int position) {
        ListView list = d.findViewById(R.id.list_brands);
        // The child view at the tapped position is passed along with the position and id.
        list.performItemClick(list.getChildAt(position), position, position);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        // Settling after the click lets posted work finish before the asserts read preferences or
        // views.
        settle();
    }

    /** A brand's discount is set in its dialog, saved, shown in the brand list and taken off its stations' prices. */
    @Test
    public void discountIsSavedAndShownInListsAndPrices() throws Exception {
        SettingsDiscountsActivity d = openDiscounts();
        // Brands are listed in this order, so position 1 is Petrolis, which is saved under
        // discount_2.
        assertTrue(texts(d).contains("Atlântida\nPetrolis\nVia Norte\n"));
        AlertDialog dialog = tapBrand(d, 1);
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Desconto da marca") && shown.contains("Petrolis") && shown.contains("0.00 €"));
        SeekBar cost = dialog.findViewById(R.id.sb_cost);
        // One step per cent: progress 5 shows 0.05 €.
        cost.setProgress(5);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("0.05 €"));
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        assertEquals(0.05f, prefs().getFloat("discount_2", -1f), 1e-6);
        assertEquals(0.05f, app.getBrand("2").getDiscount(), 1e-6);
        assertTrue(texts(d).contains("Petrolis\n0.05 €\n"));

        menu.findViewById(R.id.slide_tv_cheaper).performClick();
        String list = texts(follow(menu));
        assertTrue(list, list.contains("Petrolis Benfica"));
        // A price of 1.749 € less 0.05 € shows as 1.699 €, and the undiscounted figure is gone.
        assertTrue(list, list.contains("1.699 €") && !list.contains("1.749 €"));
        // 1.779 € stays, a price this discount does not change.
        assertTrue(list, list.contains("1.779 €"));
    }

    /** A saved discount opens truncated to cents; Cancel keeps it; the bar stops at 0.30 €, which OK saves. */
    @Test
    public void dialogStartsFromSavedDiscountAndStopsAtMax() throws Exception {
        // 0.125 € opens as progress 12 and "0.12 €", so the value is truncated, not rounded up to
        // 13.
        prefs().edit().putFloat("discount_1", 0.125f).commit();
        SettingsDiscountsActivity d = openDiscounts();
        AlertDialog dialog = tapBrand(d, 0);
        SeekBar cost = dialog.findViewById(R.id.sb_cost);
        assertEquals(12, cost.getProgress());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("0.12 €"));
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        // Cancel leaves the stored 0.125 as it was, not the truncated 0.12.
        assertEquals(0.125f, prefs().getFloat("discount_1", -1f), 1e-6);

        dialog = tapBrand(d, 0);
        cost = dialog.findViewById(R.id.sb_cost);
        // Progress 50 is held at the bar's maximum, shown as 0.30 € and saved as 0.3.
        cost.setProgress(50);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("0.30 €"));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(0.3f, prefs().getFloat("discount_1", -1f), 1e-6);
    }

    /** When saving fails (no fuel type loaded), the dialog's error toast shows and nothing is stored. */
    @Test
    public void failedSaveShowsValidationError() throws Exception {
        Brand brand = new Brand();
        brand.setId("9");
        brand.setName("Marca");
        app.insertBrand(brand);
        // The screen is opened directly without startApp, and brand 9 was inserted so there is a
        // row 0 to tap.
        SettingsDiscountsActivity d = open(new Intent(RuntimeEnvironment.getApplication(), SettingsDiscountsActivity.class));
        AlertDialog dialog = tapBrand(d, 0);
        ((SeekBar) dialog.findViewById(R.id.sb_cost)).setProgress(10);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Desconto inválido.", ShadowToast.getTextOfLatestToast());
        // The failed save must leave no discount_9 key at all.
        assertFalse(prefs().contains("discount_9"));
    }
}
