/*
 * Extends the JSON download task with a cache key stored at construction; the background download
 * is handed unchanged to the parent task's doInBackground.
 */
package pt.taltero.vivagas.utils;

import org.json.JSONObject;

import pt.taltero.vivagas.activity.interfaces.IDownloadJSONActivity;

public class DownloadCacheableJsonTask extends DownloadJsonTask {
    protected String cacheKey;
    protected IDownloadJSONActivity context;

    public DownloadCacheableJsonTask(String cacheKey, IDownloadJSONActivity context) {
        super(context);
        this.cacheKey = cacheKey;
    }

    @Override
    protected JSONObject doInBackground(String... urls) {
        return super.doInBackground(urls);
    }
}
