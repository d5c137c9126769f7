/*
 * Inflates a layout with a title label and an image and offers setters that write straight into
 * them; the image can be given as a Drawable or a Bitmap.
 */
package pt.taltero.vivagas.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pt.taltero.vivagas.R;

/**
 * Estatistica contendo a icone, titulo
 */
public class StatGroupView extends LinearLayout {
    TextView tvTitle;
    ImageView ivImage;
    Context context;

    public StatGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_stat_group, this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivImage = (ImageView) findViewById(R.id.iv_image);
    }

    /**
     * Sets only the title; the image must be given separately through one of the setImage
     * overloads.
     */
    public void setData(String title) {
        setTitle(title);
    }

    public void setTitle(String title) {
        this.tvTitle.setText(title);
    }

    public void setImage(Drawable img) {
        this.ivImage.setImageDrawable(img);
    }

    public void setImage(Bitmap img) {
        this.ivImage.setImageBitmap(img);
    }
}
