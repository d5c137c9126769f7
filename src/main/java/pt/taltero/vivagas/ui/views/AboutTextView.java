/*
 * Inflates a layout holding a title and a description label and fills them from an
 * AboutActivity.Text passed to drawText.
 */
package pt.taltero.vivagas.ui.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.activity.AboutActivity;

public class AboutTextView extends LinearLayout {
    TextView tvTitle;
    TextView tvDesc;

    public AboutTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_about_text, this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
    }

    /**
     * A null text leaves both labels untouched; the title is shown upper-cased and the description
     * is parsed as HTML, so its markup renders as styled text.
     */
    public void drawText(AboutActivity.Text text) {
        if(text != null){
            tvTitle.setText(text.title.toUpperCase());
            tvDesc.setText(Html.fromHtml(text.description));
        }
    }
}
