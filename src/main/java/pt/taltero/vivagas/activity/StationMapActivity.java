/*
 * Shows one station on a full map. onCreate reads the station from the intent and keeps the map
 * taken from the layout's fragment. Each onResume centres the camera on the station at zoom 15 and
 * leaves a single marker titled with the station name.
 */
package pt.taltero.vivagas.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import pt.taltero.vivagas.R;

public class StationMapActivity extends StationActivity {
	GoogleMap map;
	SupportMapFragment mapFragment;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generic_map);
		Intent intent = getIntent();
		station = intent.getParcelableExtra("station");
		if (station == null) {
			finish();
		}
		
		mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
		map = mapFragment.getMap();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getMap can return null when the map is unavailable, and a station without a location
		// leaves the map as it is.
		if (map != null) {
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		Location location = station.getLocation();
		if (location != null) {
			LatLng latlong = new LatLng(location.getLatitude(),
					location.getLongitude());
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(latlong).zoom(15).build();
			MarkerOptions mopt = new MarkerOptions().position(latlong).title(
					station.getName());
			map.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
			// The marker of an earlier resume is cleared first, so one marker stays.
			map.clear();
			map.addMarker(mopt);
		}
		}
	}
}
