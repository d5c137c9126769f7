/*
 * A row with title, subtitle, price and optional icon; its child views are public, and setData
 * fills them in one call.
 */
package pt.taltero.vivagas.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import pt.taltero.vivagas.R;

public class StatRowView extends LinearLayout {
    public TextView tvTitle;
    public TextView tvSub;
    public TextView tvCost;
    public ImageView imgIcon;

    public StatRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_stat_row, this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSub = (TextView) findViewById(R.id.tv_sub);
        tvCost = (TextView) findViewById(R.id.tv_cost);
        imgIcon = (ImageView) findViewById(R.id.iv_icon);
    }

    /**
     * Passes 0 as the icon, which the four-argument form treats as no icon.
     */
    public void setData(String title, String sub, float cost){
        setData(title, sub, cost, 0);
    }
    
    public void setData(String title, String sub, float cost, int icon) {
        // The cost gets three decimals and a euro sign, e.g. 1.2f becomes "1.200 €".
        DecimalFormat df = new DecimalFormat("0.000");

        tvTitle.setText(title);
        tvSub.setText(sub);
        tvCost.setText(df.format(cost) + " €");

        // Only a positive resource id sets the icon; otherwise the image view keeps its current
        // content.
        if (icon > 0) {
            imgIcon.setImageResource(icon);
        }
    }
}
