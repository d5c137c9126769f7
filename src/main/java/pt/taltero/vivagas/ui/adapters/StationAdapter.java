/*
 * Builds list rows for fuel stations and reorders them by distance, by discounted price, or by a
 * smart cost that weighs price against the trip. The fuel type and user location are read from
 * VivagasApplication once in the constructor and drive each row's price and distance. The distance
 * and price comparators read them again on each comparison. sortAdapter stores the chosen option,
 * which getView uses to decide whether a row shows the discounted price or the smart cost; it then
 * notifies the list so it redraws.
 */
package pt.taltero.vivagas.ui.adapters;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.VivagasApplication;
import pt.taltero.vivagas.models.Brand;
import pt.taltero.vivagas.models.FuelCost;
import pt.taltero.vivagas.models.FuelType;
import pt.taltero.vivagas.models.Station;

public class StationAdapter extends ArrayAdapter<Station> {
	Context	context			= null;
	ArrayList<Station>	objects	= null;

	FuelType	appfuelType	= null;
	Location	appLocation	= null;

	/**
	 * Selectors for the constructor and sortAdapter. Any other value leaves the order as it is,
	 * and getView then shows the discounted price.
	 */
	public static final int	OPTION_DISTANCE	= 1;
	public static final int	OPTION_PRICE	= 2;
	public static final int	OPTION_SMART	= 3;

	int	sortOption = OPTION_DISTANCE;

	/**
	 * option only sets how prices are shown; the list is not sorted until sortAdapter is called.
	 */
	public StationAdapter(Context context, int textViewResourceId, List<Station> objects, int option) {
		super(context, textViewResourceId, objects);

		this.context = context;
		this.objects = (ArrayList<Station>) objects;
		this.sortOption = option;

		// Captured once here. getView and the smart sort use these fields, while the distance and
		// price sorts ask the application on each comparison.
		appfuelType = VivagasApplication.instance().getCurrentFuelType();
		appLocation = VivagasApplication.instance().getCurrentLocation();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.list_item_station, parent, false);

		TextView tvTitle = (TextView) rowView.findViewById(R.id.tv_title);
		TextView tvAddress = (TextView) rowView.findViewById(R.id.tv_local);
		TextView tvPrice = (TextView) rowView.findViewById(R.id.tv_price);
		TextView tvDiscount = (TextView) rowView.findViewById(R.id.tv_discount);
		TextView tvDistance = (TextView) rowView.findViewById(R.id.tv_distance);
		TextView tvOpenClose = (TextView) rowView.findViewById(R.id.tv_open);

		ImageView ivIcon = (ImageView) rowView.findViewById(R.id.img_icon);
		ImageView ivFavorite = (ImageView) rowView.findViewById(R.id.iv_fav);

		Station station = objects.get(position);
		tvTitle.setText(station.getName());
		tvAddress.setText(station.getAddress());
		tvOpenClose.setText((station.isOpen()) ? context.getResources().getString(R.string.open) : 
						context.getResources().getString(R.string.closed));

		VivagasApplication app = VivagasApplication.instance();

		// The star icon shows only for stations the application marks as favourites.
		if ( app.isFavorite(station) )
			ivFavorite.setVisibility(View.VISIBLE);
		else
			ivFavorite.setVisibility(View.GONE);

		Brand brand = station.getBrand();
		// A station with no price for the current fuel type gets no price, discount or distance.
		// Only its name, address, open state, favourite mark and logo are filled.
		FuelCost fCost = station.getFuelCost(appfuelType);

		if ( fCost != null ) {
			DecimalFormat df = new DecimalFormat("0.0");
			DecimalFormat dfPrice = new DecimalFormat("0.000");
			DecimalFormat dfDiscount = new DecimalFormat("0.00");

			// distanceTo returns metres, so 2340 m becomes 2.34 and shows as "2.3 km". A station
			// without a location counts as 0 km away, as in the distance sort, and shows no distance.
			Location location = station.getLocation();
			float distance = location == null ? 0 : (appLocation.distanceTo(location)) / 1000;
			// Outside smart mode, the price shown is the cost after the brand discount.
			float fuelPrice = fCost.getPriceWithDiscount(brand);
			float discount = brand.getDiscount();
			
			// In smart mode the smart cost is shown instead, with two decimals. The distance is
			// turned back into metres (for example 2.34 km into 2340) so getSmartCost gets the
			// same unit as in the smart sort.
			if ( sortOption == OPTION_SMART ) {
				dfPrice = new DecimalFormat("0.00");
				fuelPrice = fCost.getSmartCost(distance * 1000, brand);
			}

			// update distance
			if ( location == null || appLocation.getLatitude() == 0 && appLocation.getLongitude() == 0 )
				tvDistance.setText("");
			else
				tvDistance.setText(df.format(distance) + " km");

			tvPrice.setText(dfPrice.format(fuelPrice) + " €");

			// update discount
			if ( discount != 0 ) {
				// Any non-zero discount is shown, negative values included; zero hides the field.
				tvDiscount.setText(dfDiscount.format(discount) + " €");
			}
			else {
				tvDiscount.setVisibility(View.GONE);
			}

			// Fuel groups get the default colour instead of the average-based colours. A position
			// that matches none of the three constants leaves the layout's colour.
			if ( appfuelType.isGroup() ) {
				tvPrice.setTextColor(context.getResources().getColor(R.color.price_list_default));
			}
			else {
				// -1 cheaper than average, 0 average, 1 more expensive
				switch ( fCost.getAveragePosition() ) {
				case FuelCost.PRICE_CHEAP:
					tvPrice.setTextColor(context.getResources().getColor(R.color.price_cheap));
					break;

				case FuelCost.PRICE_AVG:
					tvPrice.setTextColor(context.getResources().getColor(R.color.price_avg));
					break;

				case FuelCost.PRICE_EXPENSIVE:
					tvPrice.setTextColor(context.getResources().getColor(R.color.price_expensive));
					break;
				}
			}
		}
		else {
			tvPrice.setVisibility(View.GONE);
			tvDiscount.setVisibility(View.GONE);
			tvDistance.setVisibility(View.GONE);
		}

		// A brand without a logo leaves the icon as the layout sets it.
		if ( brand.hasLogo() )
			Picasso.with(context).load(brand.getFullLogoPath()).into(ivIcon);

		return rowView;
	}

	/**
	 * Sorts the items with ArrayAdapter.sort, using the comparator chosen by option. It stores
	 * option first so that getView shows the matching form of price.
	 */
	public void sortAdapter(int option) {
		sortOption = option;
		final VivagasApplication app = VivagasApplication.instance();

		switch ( option ) {
		// Stations without a location sort first, and the rest by distance from the current
		// location. Ties are broken by the cheaper discounted price. Tied stations compare as
		// equal when either lacks a cost for the fuel type.
		case OPTION_DISTANCE:
			sort(new Comparator<Station>() {
				@Override
				public int compare(final Station lhs, final Station rhs) {

					Location lLocation = lhs.getLocation();
					Location rLocation = rhs.getLocation();

					if ( lLocation == null && rLocation == null )
						return 0;

					if ( lLocation == null )
						return -1;

					if ( rLocation == null )
						return 1;

					final Location app_location = app.getCurrentLocation();

					if ( lLocation.distanceTo(app_location) < rLocation.distanceTo(app_location) )
						return -1;
					else if ( lLocation.distanceTo(app_location) > rLocation.distanceTo(app_location) )
						return 1;

					FuelCost lCost = lhs.getFuelCost(app.getCurrentFuelType());
					FuelCost rCost = rhs.getFuelCost(app.getCurrentFuelType());

					if ( lCost == null || rCost == null )
						return 0;

					float lPrice = lCost.getPriceWithDiscount(lhs.getBrand());
					float rPrice = rCost.getPriceWithDiscount(rhs.getBrand());

					if ( lPrice < rPrice )
						return -1;

					if ( lPrice > rPrice )
						return 1;

					return 0;
				}
			});
			break;

		// Stations without a cost for the current fuel type sort last, and the rest by discounted
		// price. Ties go to the nearer station, or stay equal when either location is missing.
		case OPTION_PRICE:
			sort(new Comparator<Station>() {
				@Override
				public int compare(final Station lhs, final Station rhs) {

					FuelCost lCost = lhs.getFuelCost(app.getCurrentFuelType());
					FuelCost rCost = rhs.getFuelCost(app.getCurrentFuelType());

					if ( lCost == null && rCost == null )
						return 0;

					if ( rCost == null )
						return -1;

					if ( lCost == null )
						return 1;

					float lPrice = lCost.getPriceWithDiscount(lhs.getBrand());
					float rPrice = rCost.getPriceWithDiscount(rhs.getBrand());

					if ( lPrice < rPrice )
						return -1;
					else if ( lPrice > rPrice )
						return 1;

					Location lLocation = lhs.getLocation();
					Location rLocation = rhs.getLocation();

					if ( lLocation == null || rLocation == null )
						return 0;

					Location app_location = app.getCurrentLocation();

					if ( lLocation.distanceTo(app_location) < rLocation.distanceTo(app_location) )
						return -1;
					else if ( lLocation.distanceTo(app_location) > rLocation.distanceTo(app_location) )
						return 1;

					return 0;
				}
			});
			break;

		// Stations without a cost sort last, and the rest by smart cost, with no further
		// tie-break.
		case OPTION_SMART:
			sort(new Comparator<Station>() {
				@Override
				public int compare(final Station lhs, final Station rhs) {

					FuelCost lCost = lhs.getFuelCost(app.getCurrentFuelType());
					FuelCost rCost = rhs.getFuelCost(app.getCurrentFuelType());

					if ( lCost == null && rCost == null )
						return 0;

					if ( rCost == null )
						return -1;

					if ( lCost == null )
						return 1;

					// The distance is measured from the location captured in the constructor. A station
					// without a location counts as no trip, as in getView.
					Location lLocation = lhs.getLocation();
					Location rLocation = rhs.getLocation();
					float lPrice = lCost.getSmartCost(lLocation == null ? 0 : lLocation.distanceTo(appLocation), lhs.getBrand());
					float rPrice = rCost.getSmartCost(rLocation == null ? 0 : rLocation.distanceTo(appLocation), rhs.getBrand());

					if ( lPrice < rPrice )
						return -1;
					else if ( lPrice > rPrice )
						return 1;

					return 0;
				}
			});
			break;
		}

		// Redraws the rows in the new order and with the price form of the new option.
		notifyDataSetChanged();

	}

}
