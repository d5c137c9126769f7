/*
 * Fills the detail screen for the station received through StationActivity. It shows name,
 * address, distance and open state, opening hours, services, one row per fuel price, the brand
 * logo and discount, and a small map centred on the station. A fuel row opens the price history
 * for that fuel, the map button opens the full map, and the directions button hands the
 * coordinates to an external navigation app. The GoogleMap reference is held from onCreate until
 * onDestroy, where it is cleared.
 */
package pt.taltero.vivagas.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.models.Brand;
import pt.taltero.vivagas.models.FuelCost;
import pt.taltero.vivagas.models.FuelType;
import pt.taltero.vivagas.models.Service;
import pt.taltero.vivagas.ui.views.FuelCostView;
import pt.taltero.vivagas.utils.Log;

public class StationDetailActivity extends StationActivity {
	TextView tvDiscount, tvName, tvAddress, tvBusinessDays, tvDistanceOpen,
			tvSaturday, tvSunday, tvServices, tvServicesGroup;
	ImageView ivBrand;
	LinearLayout llFuelCosts;
	Button btnMap, btnDirections;
	GoogleMap map;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When no station came in, super.onCreate has already called finish; returning here avoids
		// reading a null station below.
		if (station == null) {
			return;
		}
		setContentView(R.layout.activity_station_detail);
		Brand brand = station.getBrand();
		tvDiscount = (TextView) findViewById(R.id.tv_discount);
		ivBrand = (ImageView) findViewById(R.id.iv_brand);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvBusinessDays = (TextView) findViewById(R.id.tv_time_businessdays);
		tvDistanceOpen = (TextView) findViewById(R.id.tv_distance);
		tvSaturday = (TextView) findViewById(R.id.tv_time_saturday);
		tvSunday = (TextView) findViewById(R.id.tv_time_sunday);
		tvServices = (TextView) findViewById(R.id.tv_services);
		tvServicesGroup = (TextView) findViewById(R.id.tv_services_group);
		llFuelCosts = (LinearLayout) findViewById(R.id.ll_fuel_costs);
		btnMap = (Button) findViewById(R.id.btn_map);
		btnDirections = (Button) findViewById(R.id.btn_directions);
		// getMap can return null when the map is unavailable, so every later use of map checks for
		// null first.
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
				R.id.map)).getMap();

		tvName.setText(station.getName());
		tvAddress.setText(station.getAddress() + "\n"
				+ station.getPostcode() + " "
				+ station.getLocality().getName());
		
		DecimalFormat distanceFormat = new DecimalFormat("0.0");
		Location currentLocation = app.getCurrentLocation();
		// Metres become kilometres, formatted to one decimal. For example, 3456 m gives 3.456 and
		// shows as "3.5 km".
		float distance = station.getLocation() == null ? 0 : (currentLocation.distanceTo(station
				.getLocation()) / 1000);
		
		// A latitude of exactly 0 is taken as no known position, and a station may have none. Only
		// the open or closed text is shown then.
		tvDistanceOpen.setText((currentLocation.getLatitude() == 0 || station.getLocation() == null ? "" : ((distanceFormat
				.format(distance)) + " km - "))
				+ (station.isOpen() ? getResources().getString(R.string.open)
						: getResources().getString(R.string.closed)));

		tvBusinessDays.setText(station.getOpeningBusinessDays() + " - "
				+ station.getClosingBusinessDays());
		tvSaturday.setText(station.getOpeningSaturday() + " - "
				+ station.getClosingSaturday());
		tvSunday.setText(station.getOpeningSunday() + " - "
				+ station.getClosingSunday());

		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
				R.id.map)).getMap();
		if (map != null) {
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}
		
		String services = "";
		ArrayList<Service> servicesArray = station.getServices();
		// Null entries are skipped, and a comma goes only between names actually added; with no
		// services at all, both the heading and the text are hidden.
		if (servicesArray.size() > 0) {
			for (int i = 0; i < servicesArray.size(); i++) {
				if (servicesArray.get(i) != null) {
					if (services.length() > 0) {
						services += ", ";
					}
					services += servicesArray.get(i).getName();
				}
			}
			tvServices.setText(services);
		} else {
			tvServicesGroup.setVisibility(View.GONE);
			tvServices.setVisibility(View.GONE);
		}
			
		// Costs with no fuel type or with a group type get no row. Each row captures its own
		// fuelCost, so a tap sends that fuel, together with the station, to the history screen.
		for (final FuelCost fuelCost : station.getFuelCosts().values()) {
			FuelType fuelType = fuelCost.getFuelType();
			if (fuelType != null && !fuelType.isGroup()) {
				FuelCostView fuelCostView = new FuelCostView(this, null);
				fuelCostView.setFuelCost(fuelCost);
				fuelCostView.drawFuelCost(brand);
				fuelCostView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(StationDetailActivity.this,
								StationHistoryActivity.class);
						intent.putExtra("station", station);
						intent.putExtra("fuelcost", fuelCost);
						startActivity(intent);
					}
				});
				llFuelCosts.addView(fuelCostView);
			}

		}

		btnMap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StationDetailActivity.this,
						StationMapActivity.class);
				intent.putExtra("station", station);
				startActivity(intent);
			}
		});

		btnDirections.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The google.navigation URI needs an installed navigation app; without one,
				// startActivity throws and a long toast reports it instead of crashing.
				try {
					Intent intent = new Intent(
							Intent.ACTION_VIEW, Uri
									.parse("google.navigation:q="
											+ station.getLatitude() + ","
											+ station.getLongitude()));
					startActivity(intent);
				} catch (ActivityNotFoundException anf) {
					Toast.makeText(StationDetailActivity.this,
							R.string.error_no_gps_app, Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		Location location = station.getLocation();
		// At zoom 15, street level, the camera centres on the station and a marker titled with the
		// station name is added; a station without a location leaves the map untouched.
		if (location != null && map != null) {
			LatLng latlong = new LatLng(location.getLatitude(),
					location.getLongitude());
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(latlong).zoom(15).build();
			MarkerOptions mopt = new MarkerOptions().position(latlong).title(
					station.getName());
			map.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
			map.addMarker(mopt);
		}
		
		// Picasso shows the placeholder until the logo has loaded; only brands with a logo start a
		// load.
		if (brand.hasLogo()) {
			Picasso.with(this).load(brand.getFullLogoPath())
					.placeholder(R.drawable.ic_placeholder).into(ivBrand);
		}
		// A positive discount is formatted with at most three decimals in the default locale and
		// substituted for the {PRICE} token of the resource text. A zero or negative discount
		// hides the label.
		if(brand.getDiscount() > 0) {
			NumberFormat formatter = DecimalFormat
					.getNumberInstance();
			formatter.setMaximumFractionDigits(3);
			Log.i("DISCOUNT :" + brand.getDiscount() + " >> "
					+ brand.getDiscount());
			String oldPrice = getResources().getString(
					R.string.discount_of);
			oldPrice = oldPrice.replace("{PRICE}",
					"" + formatter.format((brand.getDiscount())));
			tvDiscount.setVisibility(View.VISIBLE);
			tvDiscount.setText(oldPrice);
		} else {
			tvDiscount.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing removes the marker, and the reference is dropped so the map is not used after
		// the activity ends.
		if (map != null) {
			map.clear();
			map = null;
		}
	}
}
