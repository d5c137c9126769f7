/*
 * Tests the fuel type picker. When the intent carries "return_value", the tapped type is returned
 * as a result under "model" and the app's current type is left alone. Without it, the tapped type
 * becomes current and is saved under "fuel_type_id". withText finds rows by their text, and it is
 * shared with SearchActivityTest.
 */
package pt.taltero.vivagas.activity;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.models.FuelType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FuelTypeActivityTest extends AppTestBase {

    /** The last text view under the view showing exactly the text (a type after its super type), or null. */
    static View withText(View view, String text) {
        // Tree walk in which any later match overwrites found, so the last match in tree order
        // wins. A match among the children also beats the view itself. For a "Gasóleo" heading
        // followed by a "Gasóleo" type row, the type row is returned.
        View found = view instanceof TextView && ((TextView) view).getText().toString().equals(text) ? view : null;
        // The instanceof test runs on each pass, so a view that is not a group skips the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = withText(((ViewGroup) view).getChildAt(i), text);
            if (child != null) found = child;
        }
        return found;
    }

    private Activity openTypes(boolean returnValue) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FuelTypeActivity.class);
        if (returnValue) intent.putExtra("return_value", true);
        return open(intent);
    }

    @Test
    public void returnsTheChosenTypeOrMakesItCurrent() throws Exception {
        startApp();
        Activity types = openTypes(true);
        assertTrue(texts(types).contains("Gasolina\nGasolina 95\nGasolina 98\nGasóleo\nGasóleo\nGasóleo aditivado\nGasóleo (todos)\n"));
        withText(types.getWindow().getDecorView(), "Gasolina 98").performClick();
        assertTrue(types.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
        assertEquals("2", ((FuelType) shadowOf(types).getResultIntent().getParcelableExtra("model")).getId());
        // "Gasolina 98" came back as id "2" while the current type stays "1", so returning a value
        // leaves the current type alone.
        assertEquals("1", app.getCurrentFuelType().getId());

        types = openTypes(false);
        withText(types.getWindow().getDecorView(), "Gasóleo aditivado").performClick();
        assertTrue(types.isFinishing());
        assertEquals("4", app.getCurrentFuelType().getId());
        // The empty default tells a missing key apart from a saved id.
        assertEquals("4", PreferenceManager.getDefaultSharedPreferences(types).getString("fuel_type_id", ""));
    }

    @Test
    public void showsAGroupOnlyWhenItsSuperTypeHasMoreThanTwoTypes() throws Exception {
        startApp();
        app.getDbFuelTypes().remove("4");
        String shown = texts(openTypes(true));
        assertTrue(shown.contains("Gasóleo\nGasóleo\n"));
        assertFalse(shown.contains("Gasóleo (todos)"));
    }
}
