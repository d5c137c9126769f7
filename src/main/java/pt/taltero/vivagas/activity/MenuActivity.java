/*
 * Keeps the app's current location up to date from the home screen. onCreate seeds it from the
 * last known fix. The activity listens to both providers from onResume to onPause, so updates
 * arrive only while it is in the foreground, and every fix goes to app.setCurrentLocation.
 */
package pt.taltero.vivagas.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.activity.base.BaseMenuActivity;

/**
 * Home screen: the drawer from BaseMenuActivity, and the device location handed to the app (the
 * last known fix, then updates while the screen is shown).
 */
public class MenuActivity extends BaseMenuActivity implements LocationListener {

    LocationManager locationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentOnWrapper(R.layout.activity_menu);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS fix first, network fix as the fallback; with neither, the app's stored location is
        // left as it was.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            app.setCurrentLocation(location);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each provider reports at most every 30000 ms (30 s), and only after a move of 50 m or
        // more.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 50, this);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30000, 50, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // One call removes both registrations, since both use this listener.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        app.setCurrentLocation(location);
    }

    /**
     * Provider changes need no action here; the last fix stays in use.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
