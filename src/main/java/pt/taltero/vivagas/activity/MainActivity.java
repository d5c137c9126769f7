/*
 * Starts the app. It installs an HTTP response cache, loads stored user values and then either
 * goes straight to MenuActivity or first downloads initial data. The download URL from
 * getRegisterUrl tells the server whether this device is new, registered on the same app version,
 * or registered on an older one. onDownloadedData parses the data into the application object,
 * prefetches each brand's logo and map icon, and saves a new registration id with the current
 * version. Both paths load favourites and preferences before continueToApp opens the menu.
 */
package pt.taltero.vivagas.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.activity.base.BaseActivity;
import pt.taltero.vivagas.activity.interfaces.IDownloadJSONActivity;
import pt.taltero.vivagas.models.Brand;
import pt.taltero.vivagas.utils.DownloadJsonTask;
import pt.taltero.vivagas.utils.Log;
import pt.taltero.vivagas.utils.UtilNetwork;
import pt.taltero.vivagas.utils.VivagasJSONParser;

public class MainActivity extends BaseActivity implements
                                               IDownloadJSONActivity {
    private static final String TAG = "MainActivity";
    DownloadJsonTask downloadTask;

    // App start
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setup for HTTP response caching
        try {
            // Caps the cache at 2 * 1024 * 1024 = 2,097,152 bytes in an "http" folder under the
            // app cache directory. A failure is only logged, and startup goes on without the
            // cache.
            HttpResponseCache.install(new File(getCacheDir(), "http"), 2 * 1024 * 1024);
        } catch (IOException e) {
            Log.e(TAG, "onCreate: " + e.getLocalizedMessage());
        }

        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentOnWrapper(R.layout.activity_main);

        // The stored registration id and version name must be loaded here, before getRegisterUrl
        // reads them.
        app.loadUserVars(this);

        // The flag is set in onDownloadedData; once it is true, the download is skipped and the
        // data already parsed is used.
        if (!app.initDataDownloaded) {
            // if network check ok, continue
            if (UtilNetwork.isConnected(this)) {
                setSupportProgressBarIndeterminateVisibility(true);
                setSupportProgressBarIndeterminate(true);

                // A progress indicator stays on until onDownloadedData turns it off.
                String url = getRegisterUrl();
                downloadTask = new DownloadJsonTask(this);
                downloadTask.execute(url);
                Log.i("[MainActivity/onCreate] Initdata url: " + url);
            } else { // if network check not ok, show error
                showError(getResources().getString(R.string.error_network));
            }
        } else {
            app.loadFavorites(this);
            app.loadPreferences(this);

            continueToApp();
        }
    }

    private String getRegisterUrl() {
        String versionName = "";
        boolean isSameVersion = false;
        try {
            versionName = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
            // If the package lookup fails, versionName stays empty and isSameVersion false, so a
            // registered user takes the registered=2 branch.
            isSameVersion = versionName.equals(app.userVersionName);

        } catch (PackageManager.NameNotFoundException e) {
            // Nothing to do
        }

        // Three cases follow. A stored reg id with a matching version sends registered=1. A stored
        // reg id with a different version sends registered=2 plus the reg id and new version. An
        // empty reg id sends registered=0 with device details.
        String url = "http://www.fuelprices.example/fuelapi.php?Method=getInitData";

        // == Não é a primeira vez que abre a app (já fez o registo) e é a mesma versão ==
        if (!app.userRegId.equals("") && isSameVersion) {
            // Example: userRegId "42" and a stored version equal to the installed one add only
            // "&registered=1" to the base URL.
            url += "&registered=1";

            // == Fez o registo em versão anterior da app ==
        }
        else if (!app.userRegId.equals("") && !isSameVersion) {
            // Guardar nova versão da app
            url += "&registered=2&reg_id="
                    + app.userRegId
                    + "&app_version="
                    + versionName;

            // == Primeira vez que corre a app ==
        }
        else {
            // First run: no registration id is stored yet, so the device identifies itself with
            // its Android ID and build details.
            String deviceId = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String deviceName;
            String deviceModel;

            try {
                // The single-argument encode uses the platform default charset, while the name
                // uses UTF-8. If UTF-8 is reported unsupported, both fall back to the raw
                // Build.DEVICE.
                deviceModel = URLEncoder.encode(Build.MODEL);
                deviceName = URLEncoder.encode(Build.MANUFACTURER + " - "
                        + Build.DEVICE, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                deviceName = Build.DEVICE;
                deviceModel = Build.DEVICE;
            }

            String osVersion = Build.VERSION.RELEASE;

            // Mandar todos os campos
            url += "&registered=0"
                    + "&device_id=" + deviceId
                    + "&name="      + deviceName
                    + "&model="     + deviceModel
                    + "&os_name="   + "Android"
                    + "&os_version="+ osVersion
                    + "&app_version="+versionName;
        }

        return url;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A download still pending is cancelled when this screen is destroyed.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    @Override
    public void onDownloadedData(JSONObject result) {

        // Turned off first, so the indicator stops on success and on every error branch alike.
        setSupportProgressBarIndeterminateVisibility(false);

        if (result != null) {
            try {
                // getJSONObject throws when "data" is missing; that goes to the JSONException
                // branch and shows the download error.
                JSONObject data = result.getJSONObject("data");

                if (data != null) {
                    // parse existing data
                    VivagasJSONParser.parseInitData(data);
                    // Set right after parsing, so a later onCreate in the same application skips
                    // the download.
                    app.initDataDownloaded = true;

                    // downloading brand logo and brand mapmarker to cache
                    Iterator<Brand> brands = app.getDbBrands().values().iterator();
                    Brand brand;
                    while (brands.hasNext()){
                        brand = brands.next();
                        setBrandLogoBitmap(brand);
                        setBrandIconBitmap(brand);
                    }

                    // getting user reg id and saving it to disk
                    int regId = data.optInt("reg_id", 0);
                    if (regId > 0){
                        app.userRegId = String.valueOf(regId);

                        try {
                            app.userVersionName = getPackageManager().getPackageInfo(
                                    getPackageName(), 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            // Nothing to do
                        }

                        app.saveUserVars(this);
                    }
                }

                // Runs after every successful parse, matching the already-downloaded branch in
                // onCreate, so both paths reach the menu with favourites and preferences loaded.
                app.loadFavorites(this);
                app.loadPreferences(this);

                // If things are ok, continue
                continueToApp();

            } catch (JSONException e) {
                Log.e("[MainActivity/onDownloadedData] JSONException: "+e.getMessage());
                showError(getResources().getString(R.string.error_download));
                e.printStackTrace();
            }
        } else {
            Log.e("[MainActivity/onDownloadedData] Error downloading init data");
            showError(getResources().getString(R.string.error_download));
        }


    }

    // set photo in cache
    private void setBrandLogoBitmap(Brand brand){
        Picasso.with(this)
                .load(brand.getFullLogoPath())
                .fetch();
    }

    private void setBrandIconBitmap(Brand brand){
        Picasso.with(this)
                .load(brand.getFullIconPath())
                .fetch();
    }

    // start MenuActivity
    private void continueToApp() {
        // start menu
        Intent intent = new Intent(this, MenuActivity.class);
        // NEW_TASK together with CLEAR_TASK makes MenuActivity the root of a fresh task, so going
        // back from the menu does not return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }
}
