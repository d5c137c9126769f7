package pt.taltero.vivagas;

import org.junit.Test;

import pt.taltero.vivagas.activity.MenuActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class StartTest extends AppTestBase {

    @Test
    public void startLoadsInitDataAndOpensHome() throws Exception {
        MenuActivity menu = startApp();
        assertFalse(app.getDbFuelTypes().isEmpty());
        assertEquals(38.7223, app.getCurrentLocation().getLatitude(), 1e-6);
    }
}
