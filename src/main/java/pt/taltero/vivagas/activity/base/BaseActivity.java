/*
 * Base for screens with a back arrow in the action bar. onCreate loads activity_base, styles the
 * action bar, and fills the wrapper and message fields that BaseAppActivity declares. Subclasses
 * call setContentOnWrapper after super.onCreate so their layout is inflated into baseWrapper.
 * showError swaps that wrapper for the message text, and the home arrow acts like the back button.
 */
package pt.taltero.vivagas.activity.base;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pt.taltero.vivagas.R;

public class BaseActivity extends BaseAppActivity {

    public static final String TAG = BaseActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        // Set action bar
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getTitle());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0f);
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }

        // These lookups must come after setContentView; before it findViewById returns null and
        // showError would throw.
        baseWrapper = (RelativeLayout) findViewById(R.id.base_wrapper);
        baseMsgTextView = (TextView) findViewById(R.id.base_msg);
    }

    @Override
    public void setContentOnWrapper(int layout) {
        View.inflate(this, layout, baseWrapper);
    }

    @Override
    public void showError(String message) {
        baseWrapper.setVisibility(View.GONE);
        baseMsgTextView.setVisibility(View.VISIBLE);
        baseMsgTextView.setText(message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
