/*
 * Checks two MVActivity helpers on a screen built with Robolectric. It tests that
 * setStatusBarColor resolves a colour resource onto the window and turns on system bar drawing. It
 * also tests that showSoftKeyboard and hideSoftKeyboard show and hide the input method for a
 * focused field.
 */
package pt.taltero.mvlib.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInputMethodManager;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MVActivityTest extends AppTestBase {

    /** A screen built on the library class. */
    public static class Screen extends MVActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme must be set before super.onCreate builds the window.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void statusBarColourAndKeyboardHelpers() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Takes a colour resource id, while the window reports the resolved colour value.
        screen.setStatusBarColor(R.color.accent);
        assertEquals(screen.getResources().getColor(R.color.accent), screen.getWindow().getStatusBarColor());
        // The window draws a status bar colour only with this flag set.
        assertNotEquals(0, screen.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) screen.getSystemService(android.content.Context.INPUT_METHOD_SERVICE));
        EditText field = new EditText(screen);
        screen.setContentView(field);
        // Gives the screen a focused field for the keyboard helpers.
        shadowOf(screen).setCurrentFocus(field);
        screen.showSoftKeyboard();
        // A second call checks that showing twice leaves the keyboard shown rather than toggling
        // it off.
        screen.showSoftKeyboard();
        assertTrue(keyboard.isSoftInputVisible());
        screen.hideSoftKeyboard();
        assertFalse(keyboard.isSoftInputVisible());
    }
}
