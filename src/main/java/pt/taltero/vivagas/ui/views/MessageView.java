package pt.taltero.vivagas.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Centred icon above a message, shown in place of an empty list. Callers fill tvMsg and imgIcon.
 */
public class MessageView extends LinearLayout {
    public TextView tvMsg;
    public ImageView imgIcon;

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imgIcon = new ImageView(context);
        addView(imgIcon);
        tvMsg = new TextView(context);
        tvMsg.setGravity(Gravity.CENTER);
        addView(tvMsg);
    }
}
