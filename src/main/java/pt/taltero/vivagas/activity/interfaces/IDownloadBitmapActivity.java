/*
 * Callback through which a download hands its finished Bitmap to the implementer.
 */
package pt.taltero.vivagas.activity.interfaces;

import android.graphics.Bitmap;

public interface IDownloadBitmapActivity {

    void onDownloadedData(Bitmap bitmap);
}
