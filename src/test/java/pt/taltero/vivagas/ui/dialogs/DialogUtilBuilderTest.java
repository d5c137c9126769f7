/*
 * Drives the three picker dialogs of DialogUtilBuilder on a Robolectric activity and checks their
 * start values, live labels and what OK and Cancel hand to the listener. Both listeners write to
 * the same picked field and count their calls in positives and negatives. A test can click OK or
 * Cancel several times on one dialog because click() shows the dialog again before each click.
 * turn() imitates a user, because setting a NumberPicker's value in code does not notify its
 * listener.
 */
package pt.taltero.vivagas.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import pt.taltero.vivagas.AppTestBase;
import pt.taltero.vivagas.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DialogUtilBuilderTest extends AppTestBase {

    private Activity activity;
    /**
     * Float, so one field serves both listeners. An int from the int picker is widened into it.
     */
    private float picked;
    private int positives, negatives;

    private final DialogUtilBuilder.IntPickerDialogListener ints = new DialogUtilBuilder.IntPickerDialogListener() {
        public void onPositiveButton(int value) { picked = value; positives++; }
        public void onNegativeButton() { negatives++; }
    };
    private final DialogUtilBuilder.FloatPickerDialogListener floats = new DialogUtilBuilder.FloatPickerDialogListener() {
        public void onPositiveButton(float value) { picked = value; positives++; }
        public void onNegativeButton() { negatives++; }
    };

    @Before
    public void activity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AlertDialog show(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) throws Exception {
        // A button click dismisses the dialog, and showing it again lets later steps click the
        // same dialog.
        dialog.show();
        dialog.getButton(button).performClick();
        settle();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The user turns a wheel: its value changes and its listener hears of it. */
    private static void turn(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        // NumberPicker.setValue does not call the value-change listener, so the listener that
        // Robolectric recorded is called by hand with the old value and the new one.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, picker.getValue());
    }

    /** Int picker: 0..max wheel from the start value, live label, OK returns the wheel, Cancel returns nothing. */
    @Test
    public void intPickerReturnsWheelValueWithinZeroToMax() throws Exception {
        AlertDialog dialog = show(DialogUtilBuilder.newIntPickerDialog(activity, ints, 45, 100, "Litros", "Valor: ", " litros"));
        NumberPicker wheel = dialog.findViewById(R.id.np_value);
        assertEquals(0, wheel.getMinValue());
        assertEquals(100, wheel.getMaxValue());
        assertEquals(45, wheel.getValue());
        // The three text views read as one sentence: the message, the current value and the unit.
        assertEquals("Valor: 45 litros", text(dialog, R.id.tv_msg) + text(dialog, R.id.tv_value) + text(dialog, R.id.tv_unity));
        turn(wheel, 60);
        assertEquals("60", text(dialog, R.id.tv_value));
        // Cancel calls only onNegativeButton, so picked keeps its start value and positives stays
        // at 0.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, positives);
        assertEquals(1, negatives);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(60f, picked, 0f);
        assertEquals(1, positives);
    }

    /** Float picker: whole wheel 0..max and tenths 0..9; the start keeps one rounded decimal; OK returns whole + tenths / 10. */
    @Test
    public void floatPickerKeepsOneDecimalWithinRange() throws Exception {
        AlertDialog dialog = show(DialogUtilBuilder.newFloatPickerDialog(activity, floats, 2.46f, 25, "Consumo", "Valor: ", " l"));
        NumberPicker whole = dialog.findViewById(R.id.np_value);
        NumberPicker tenth = dialog.findViewById(R.id.np_decimal);
        assertEquals(25, whole.getMaxValue());
        assertEquals(9, tenth.getMaxValue());
        assertEquals(2, whole.getValue());
        // 2.46 rounds to 2.5, which is split into whole 2 and tenths 5.
        assertEquals(5, tenth.getValue());
        // Until a wheel turns, the label shows the start value as given, not the rounded one.
        assertEquals("2.46", text(dialog, R.id.tv_value));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // OK with the wheels untouched returns 2 + 5/10 = 2.5, not the 2.46 that the label shows.
        assertEquals(2.5f, picked, 1e-6);

        // The wheels keep their state across the earlier OK, because the dialog is only shown
        // again, not rebuilt.
        turn(whole, 7);
        turn(tenth, 3);
        assertEquals("7.3", text(dialog, R.id.tv_value));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(7.3f, picked, 1e-6);
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, negatives);
    }

    /** Float text picker: built dialog with the title as message; OK parses the text, anything not above 0 (or with a comma) gives 0; no upper bound. */
    @Test
    public void floatTextPickerParsesTypedValue() throws Exception {
        // Unlike the other two, this returns a built AlertDialog rather than a Builder, so the
        // test shows it itself.
        AlertDialog dialog = DialogUtilBuilder.newFloatPickerEditTextDialog(activity, floats, 6.5f, 25, "Consumo médio", " l/100km");
        dialog.show();
        assertEquals("Consumo médio", shadowOf(dialog).getMessage().toString());
        EditText value = dialog.findViewById(R.id.et_value);
        assertEquals("6.5", value.getText().toString());
        assertEquals(" l/100km", text(dialog, R.id.tv_unity));
        // The test shows that 1000 is kept although it is above 25, and that a comma decimal,
        // empty text, a negative number and letters all give 0.
        String[] typed = {"7.25", "1000", "2,5", "", "-3", "abc"};
        float[] expected = {7.25f, 1000f, 0f, 0f, 0f, 0f};
        for (int i = 0; i < typed.length; i++) {
            value.setText(typed[i]);
            click(dialog, AlertDialog.BUTTON_POSITIVE);
            // The typed text labels a failing case.
            assertEquals(typed[i], expected[i], picked, 1e-6);
        }
        // Each OK reaches onPositiveButton, even when the text falls back to 0.
        assertEquals(typed.length, positives);
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, negatives);
    }
}
