/*
 * Builds simple views in code.
 */
package pt.taltero.vivagas.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * View helpers.
 */
public class UtilView {

    /**
     * A tab indicator showing the given text.
     */
    public static View createTabView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // 20 pixels above and below the text; setPadding takes pixels, not dp.
        view.setPadding(0, 20, 0, 20);
        return view;
    }
}
