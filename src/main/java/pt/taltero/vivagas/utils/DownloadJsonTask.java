/*
 * Downloads one JSON document off the main thread and reports the result back. execute passes the
 * URL to doInBackground on a worker thread, which reads the whole body and parses it.
 * onPostExecute then hands the result to the activity given at construction.
 */
package pt.taltero.vivagas.utils;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import pt.taltero.vivagas.activity.interfaces.IDownloadJSONActivity;

/**
 * GETs the URL given to execute and hands the parsed JSONObject, or null on any failure, to the
 * activity's onDownloadedData on the main thread. A cancelled task hands nothing on.
 */
public class DownloadJsonTask extends AsyncTask<String, Void, JSONObject> {
    protected IDownloadJSONActivity activity;

    public DownloadJsonTask(IDownloadJSONActivity activity) {
        this.activity = activity;
    }

    @Override
    protected JSONObject doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // Only urls[0] is used; any further URLs are ignored.
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // getInputStream throws for HTTP error statuses, which ends in the catch below.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line ends, so one is added back; JSON ignores the extra
                // whitespace.
                body.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(body.toString());
        } catch (Exception e) {
            Log.e("[DownloadJsonTask/doInBackground] " + urls[0] + ": " + e);
            return null;
        } finally {
            // connection stays null if the URL could not be built or opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // Runs on the main thread, so the activity may touch its views here.
        activity.onDownloadedData(result);
    }
}
