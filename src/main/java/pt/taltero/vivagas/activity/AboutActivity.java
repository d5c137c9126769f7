/*
 * Builds the about screen from the web service. onCreate starts a DownloadJsonTask when a network
 * is up, and the task later calls onDownloadedData with the parsed reply. That callback adds one
 * AboutTextView per entry of the reply's "data" array to llContainer. With no network, or a failed
 * or malformed reply, showError shows a message instead. onDestroy cancels a download that is
 * still running.
 */
package pt.taltero.vivagas.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.VivagasApplication;
import pt.taltero.vivagas.activity.base.BaseActivity;
import pt.taltero.vivagas.activity.interfaces.IDownloadJSONActivity;
import pt.taltero.vivagas.ui.views.AboutTextView;
import pt.taltero.vivagas.utils.DownloadJsonTask;
import pt.taltero.vivagas.utils.Log;
import pt.taltero.vivagas.utils.UtilNetwork;

/**
 * About screen: the titled texts downloaded from the web service, one AboutTextView each.
 */
public class AboutActivity extends BaseActivity implements IDownloadJSONActivity {

    /**
     * Looked up in onCreate before the download starts, so the callback can add views to it.
     */
    LinearLayout llContainer;
    /**
     * Null when onCreate found no network, which is why onDestroy checks it.
     */
    DownloadJsonTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentOnWrapper(R.layout.activity_about);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);

        if (UtilNetwork.isConnected(this)) {
            task = new DownloadJsonTask(this);
            task.execute(VivagasApplication.WS_URL_ABOUT);
            Log.i("[AboutActivity/onCreate] About URL: " + VivagasApplication.WS_URL_ABOUT);
        } else {
            showError(getResources().getString(R.string.error_network));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task != null) {
            // A cancelled AsyncTask skips onPostExecute, so no views are added to a destroyed
            // screen.
            task.cancel(true);
        }
    }

    @Override
    public void onDownloadedData(JSONObject result) {
        // DownloadJsonTask passes null for any failure, whether network or parse.
        if (result == null) {
            Log.e("[AboutActivity/onDownloadedData] Error downloading about data");
            showError(getResources().getString(R.string.error_download));
            return;
        }
        try {
            // Expects {"data": [{"title": ..., "description": ...}, ...]}; a missing key or a
            // wrong type throws JSONException.
            JSONArray texts = result.getJSONArray("data");
            for (int i = 0; i < texts.length(); i++) {
                JSONObject json = texts.getJSONObject(i);
                AboutTextView view = new AboutTextView(this, null);
                view.drawText(new Text(json.getString("title"), json.getString("description")));
                llContainer.addView(view);
            }
        } catch (JSONException e) {
            Log.e("[AboutActivity/onDownloadedData] JSONException: " + e.getMessage());
            showError(getResources().getString(R.string.error_download));
        }
    }

    /**
     * One titled text of the about screen.
     */
    public static class Text {
        public String title;
        public String description;

        public Text(String title, String description) {
            this.title = title;
            this.description = description;
        }
    }
}
