/*
 * Shows the downloaded stations as markers on a Google map centred on the search location.
 * onDownloadedData lets the base class parse the response and then, if the map is available, calls
 * bindEvents. bindEvents clears the map, loads each station's brand logo with Picasso and adds a
 * marker with that logo, or a placeholder, once loading ends. markerStations links each marker to
 * its station, so tapping an info window opens that station's detail screen.
 */
package pt.taltero.vivagas.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.models.Brand;
import pt.taltero.vivagas.models.FuelCost;
import pt.taltero.vivagas.models.Station;
import pt.taltero.vivagas.ui.fragments.VivagasMapFragment;
import pt.taltero.vivagas.utils.Log;

public class StationsMapActivity extends StationsActivity {

	SupportMapFragment mapFragment;
	
	GoogleMap map;
	
	/**
	 * Entries are added from the image callbacks, keyed by the Marker that addMarker returns.
	 */
	HashMap<Marker, Station> markerStations;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		markerStations = new HashMap<Marker, Station>();
		
        super.onCreate(savedInstanceState);
        
        setContentOnWrapper(R.layout.activity_generic_map);

        mapFragment = (VivagasMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
    }
	
	@Override
    protected void onResume() {
		
    	super.onResume();
    	
    	// The map is fetched again on every resume, after the base onResume may already have
    	// started the download or called bindEvents.
    	map = mapFragment.getMap();

    }

	@Override
	public void bindEvents() {
		
		// The spinner is hidden here too, because the base onResume calls bindEvents without going
		// through onDownloadedData.
		setSupportProgressBarIndeterminateVisibility(false);
		
		// bindEvents can run from the base onResume before this class's onResume assigns map, so
		// it fetches the map itself.
		if(map == null) {
			map = mapFragment.getMap();
		}
		
		map.setMyLocationEnabled(true);
		
		// Clearing removes markers left from an earlier call before the current stations are added
		// again, and logo loads still pending from that call are cancelled so they add none.
		map.clear();
		markerStations.clear();
		Picasso.with(this).cancelTag(this);
		
		for(int i=0;i<stations.size(); i++) {
			final Station station = stations.get(i);
			Location location = station.getLocation();
			// A station without a location has no place for a marker.
			if(location == null) continue;
			
			final Brand brand = station.getBrand();
    		// The price is for the application's current fuel type. A station without that fuel
    		// gets a title with no price.
    		FuelCost fuelCost = station.getFuelCost(app.getCurrentFuelType());
    		
    		LatLng latlong = new LatLng(location.getLatitude(), location.getLongitude());
    		
    		String fuelPrice = "";
    		if(fuelCost != null) {
    			// The "0.000" pattern gives three decimals, so 1.5 becomes "1.500" and the title
    			// reads "name - 1.500€".
    			DecimalFormat df = new DecimalFormat("0.000");
    			fuelPrice = " - " + df.format(fuelCost.getPriceWithDiscount(brand)) + "€";
    		}
    		
    		final MarkerOptions options =
    				new MarkerOptions().draggable(false).position(latlong).title(station.getName() + fuelPrice).snippet(station.getAddress());
			
			// The marker is added once the brand logo is loaded, or with a placeholder icon on failure
			Target target = new Target() {
			    @Override
			    public void onBitmapLoaded (final Bitmap bitmap, Picasso.LoadedFrom from){
			    	// Markers appear only when each logo finishes loading, so their order and
			    	// timing follow the image loads, not the station order.
			    	options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
			    	Marker marker = map.addMarker(options);
		        	markerStations.put(marker, station);
			    }

			    @Override
			    public void onBitmapFailed(Drawable errorDrawable) {
			    	// A failed logo load still produces a marker, using the bundled placeholder
			    	// icon.
			    	options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_placeholder)));
			    	Marker marker = map.addMarker(options);
		        	markerStations.put(marker, station);
			    }

			    @Override
			    public void onPrepareLoad(Drawable placeHolderDrawable) { }
			};
			// The brand is assumed non-null here. Picasso loads the logo asynchronously and
			// reports to the target.
			Picasso.with(this).load(brand.getFullLogoPath()).tag(this).into(target);
    		
    		
		}
		
		// The camera centres on latitude and longitude, which onDownloadedData may have replaced
		// with the response's location, at zoom 11.
		CameraPosition cameraPosition = new CameraPosition.Builder()
    	.target(new LatLng(latitude, longitude))      // Sets the center of the map
    	.zoom(11)                   // Sets the zoom
    	.build();                   // Creates a CameraPosition from the builder
		map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		
    	// The listener is replaced on every call, and only the latest one is active.
    	map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				Station station = markerStations.get(marker);
				
			    // A marker with no entry in markerStations is ignored.
			    if(station != null) {
			    	Intent intent = new Intent(StationsMapActivity.this, StationDetailActivity.class);
			    	intent.putExtra("station", station);
			    	
			    	startActivity(intent);
			    }
				
			}
    		
    	});
	}
	
	@Override
	public void onDownloadedData(JSONObject result) {
		super.onDownloadedData(result);
		
		// If the map is not available yet, nothing is drawn now. The stations stay in memory, and
		// the next onResume renders them through bindEvents.
		if(map == null) {
			Log.e("[StationsMapActivity/onDownloadedData] MAP IS NULL");
		} else {
			Log.e("Stations size: " + stations.size());
			bindEvents();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // miMap was assigned by the super call. It is hidden because this screen already shows the
        // map.
        miMap.setVisible(false);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()) {
		case R.id.menu_map:
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
