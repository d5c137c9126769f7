/*
 * Builds three number-entry dialogs: an integer wheel, a decimal value made of a whole-number
 * wheel plus a tenths wheel, and a free-text decimal field. Each method inflates its own layout,
 * fills in the message, start value and units, and wires OK and Cancel to the caller's listener.
 * The two picker methods return an uncreated AlertDialog.Builder so callers can adjust it before
 * showing it. The text method returns a created AlertDialog. The listener gets a value only when
 * OK is pressed, and that value is read from the widgets at click time.
 */
package pt.taltero.vivagas.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.utils.Log;

public class DialogUtilBuilder {

    /**
     * Callback for the integer picker: onPositiveButton receives the wheel's value when OK is
     * pressed, and onNegativeButton fires on Cancel.
     */
    public interface IntPickerDialogListener {
        public void onPositiveButton(int value);
        public void onNegativeButton();
    }

    /**
     * Same contract as the integer callback, but the value carries one decimal place from the
     * tenths wheel or whatever the user typed.
     */
    public interface FloatPickerDialogListener {
        public void onPositiveButton(float value);
        public void onNegativeButton();
    }

    /**
     * The wheel spans 0..maxValue, so startValue is expected to fall inside that range. Units and
     * message are plain labels around the wheel.
     */
    public static AlertDialog.Builder newIntPickerDialog(final Activity activity, final IntPickerDialogListener listener, int startValue, int maxValue, String title, String msg, String units){
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_picker_int, null);
        final NumberPicker npValue = (NumberPicker) view.findViewById(R.id.np_value);
        final TextView tvUnity = (TextView) view.findViewById(R.id.tv_unity);
        final TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        final TextView tvValue = (TextView) view.findViewById(R.id.tv_value);

        // Copies every scroll into tvValue so the label follows the wheel.
        NumberPicker.OnValueChangeListener onValueChangedListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(
                    NumberPicker picker,
                    int oldVal,
                    int newVal){
                tvValue.setText("" + newVal);
            }
        };
        tvMsg.setText(msg);
        // Set by hand because the change listener only reacts to user scrolling, not to the
        // setValue call below.
        tvValue.setText("" + startValue);
        tvUnity.setText(units);
        npValue.setMinValue(0);
        npValue.setMaxValue(maxValue);
        npValue.setValue(startValue);
        // With wrapping off, the wheel stops at 0 and at maxValue instead of cycling from one end
        // to the other.
        npValue.setWrapSelectorWheel(false);
        npValue.setOnValueChangedListener(onValueChangedListener);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setView(view);
		builder.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Reads the wheel itself rather than the mirrored label, so the reported value is
                // exactly what is selected.
                int value = npValue.getValue();
                listener.onPositiveButton(value);
            }
        });
		builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                listener.onNegativeButton();
            }
        });
        return builder;
    }

    /**
     * The result is whole + tenth / 10, with the whole part in 0..maxValue and the tenth digit in
     * 0..9, so only one decimal place can be chosen.
     */
    public static AlertDialog.Builder newFloatPickerDialog(final Activity activity, final FloatPickerDialogListener listener, float startValue, int maxValue, String title, String msg, String units){
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_picker_float, null);
        final NumberPicker npValue = (NumberPicker) view.findViewById(R.id.np_value);
        final NumberPicker npDecimal = (NumberPicker) view.findViewById(R.id.np_decimal);
        final TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        final TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
        final TextView tvUnity = (TextView) view.findViewById(R.id.tv_unity);

        // One listener is shared by both wheels, and it recomputes from both, so moving either one
        // updates the label. For example, whole 3 and tenth 7 give 3.7.
        NumberPicker.OnValueChangeListener onValueChangedListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(
                    NumberPicker picker,
                    int oldVal,
                    int newVal){
                float value = npValue.getValue() + (npDecimal.getValue() / 10f);
                tvValue.setText("" + value);
            }
        };
        tvMsg.setText(msg);
        // Until a wheel moves, the label shows startValue as passed, unrounded, for example 2.96,
        // even though the wheels show 3.0.
        tvValue.setText("" + startValue);
        tvUnity.setText(units);
        // The cast truncates, so 2.34 gives a whole part of 2.
        int selectedValue = (int) startValue;
        int selectedDecimal = 0;
        // Only a positive start gets a tenth digit: 2.34 becomes (0.34 * 10) = 3.4, which rounds
        // to 3. Zero or negative starts keep the digit at 0.
        if(startValue > 0)
            selectedDecimal = Math.round((startValue - (int)startValue) * 10);
        // A tenth that rounds up to 10 carries into the whole part, so 2.96 shows as 3.0.
        if(selectedDecimal == 10) {
            selectedValue++;
            selectedDecimal = 0;
        }

        Log.i("[selectedDecimal] ::::: " + startValue + " ===> " + selectedDecimal);
        npValue.setMinValue(0);
        npValue.setMaxValue(maxValue);
        npValue.setValue(selectedValue);
        npValue.setWrapSelectorWheel(false);
        npValue.setOnValueChangedListener(onValueChangedListener);
        npDecimal.setMinValue(0);
        npDecimal.setMaxValue(9);
        npDecimal.setValue(selectedDecimal);
        npDecimal.setWrapSelectorWheel(false);
        npDecimal.setOnValueChangedListener(onValueChangedListener);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setView(view);
		builder.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Log.i(" DECIMAL: ::::: " + npDecimal.getValue() + " :: " + (npDecimal.getValue() / 10f));
                // Same formula as the label, so OK reports what the label last showed once a wheel
                // has moved, for example 3 + 7 / 10f = 3.7.
                float value = npValue.getValue() + (npDecimal.getValue() / 10f);
                listener.onPositiveButton(value);
            }
        });
		builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                listener.onNegativeButton();
            }
        });
        return builder;
    }


    /**
     * Free-text variant: it returns an already created AlertDialog, and the title is shown as the
     * dialog message rather than as a title.
     */
    public static AlertDialog newFloatPickerEditTextDialog(final Activity activity, final FloatPickerDialogListener listener, float startValue, int maxValue, String title, String units){
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_picker_float_text, null);
        final EditText npValue = (EditText) view.findViewById(R.id.et_value);
        final TextView tvUnity = (TextView) view.findViewById(R.id.tv_unity);

        tvUnity.setText(units);
        // Prefilled with Java's float text form, so 5 appears as "5.0".
        npValue.setText(""+startValue);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(title);
        builder.setView(view);
		builder.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                float value;
                try {
                    value = Float.parseFloat(npValue.getText().toString());
                } catch (NumberFormatException e) {
                    // empty or malformed input counts as zero
                    value = 0;
                }
                // Any result that is not above zero, including a negative number or NaN, is
                // reported as 0, so the listener never gets a negative value from this dialog.
                if(value>0){
                    listener.onPositiveButton(value);
                }else {
                    listener.onPositiveButton(0);
                }
            }
        });
		builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                listener.onNegativeButton();
            }
        });
        return builder.create();
    }

}
