/*
 * Opens the about screen from the menu drawer, once online and once offline, and checks what it
 * shows. aboutFromDrawer clears the shadowed active network after the menu has started but before
 * the click. The about activity then shows the network error string instead of its service texts.
 */
package pt.taltero.vivagas.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutActivityTest extends AppTestBase {

    private Activity aboutFromDrawer(boolean online) throws Exception {
        MenuActivity menu = startApp();
        if (!online) {
            // A null active network info makes the shadow ConnectivityManager report no connection
            // to the screen opened next.
            shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        menu.findViewById(R.id.slide_tv_about).performClick();
        return follow(menu);
    }

    @Test
    public void drawerOpensServiceTexts() throws Exception {
        String shown = texts(aboutFromDrawer(true));
        assertTrue(shown.contains("SOBRE A APLICAÇÃO\nEncontre os postos de combustível mais próximos"));
        assertTrue(shown.contains("PREÇOS\n"));
        assertTrue(shown.contains("CONTACTOS\nSugestões e problemas"));
    }

    @Test
    public void noNetworkShowsError() throws Exception {
        Activity about = aboutFromDrawer(false);
        String shown = texts(about);
        assertTrue(shown.contains(about.getString(R.string.error_network)));
        // Absence of the heading text shows the error replaces the content rather than sitting
        // beside it.
        assertFalse(shown.contains("SOBRE"));
    }
}
