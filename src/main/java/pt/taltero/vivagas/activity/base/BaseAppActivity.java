/*
 * Shared root for the app's screens. onCreate fetches the application singleton, has it set the
 * HTTP cache with this activity, and reports a screen view named after the concrete subclass. The
 * action bar, wrapper and message fields are declared here but never assigned, so a subclass must
 * fill baseWrapper and baseMsgTextView after loading its layout or showError dereferences null.
 */
package pt.taltero.vivagas.activity.base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pt.taltero.vivagas.VivagasApplication;
import pt.taltero.vivagas.utils.UtilAnalytics;

public abstract class BaseAppActivity extends AppCompatActivity {

    public static final String TAG = BaseActivity.class.getSimpleName();

    protected ActionBar actionBar;
    protected RelativeLayout baseWrapper;
    protected TextView baseMsgTextView;
    protected VivagasApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = VivagasApplication.instance();
        app.setHTTPCache(this);
        UtilAnalytics.sendScreenView(this, getClass().getSimpleName());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every configuration change requests portrait again, so the screen returns to portrait
        // after a rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setContentOnWrapper(int layout) {
        View.inflate(this, layout, baseWrapper);
    }

    public void showError(String message) {
        baseWrapper.setVisibility(View.GONE);
        baseMsgTextView.setVisibility(View.VISIBLE);
        baseMsgTextView.setText(message);
    }
}
