/*
 * Callback through which a download hands its parsed JSONObject to the implementer.
 */
package pt.taltero.vivagas.activity.interfaces;

import org.json.JSONObject;

public interface IDownloadJSONActivity {

    void onDownloadedData(JSONObject json);
}
