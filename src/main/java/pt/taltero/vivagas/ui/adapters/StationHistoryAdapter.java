/*
 * Builds one row per price record of a station. Each row shows the record's update date, its price
 * to three decimals coloured by its place against the average, and an arrow for the direction of
 * its change.
 */
package pt.taltero.vivagas.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.models.FuelCost;

public class StationHistoryAdapter extends ArrayAdapter<FuelCost> {
	Context	context				= null;
	ArrayList<FuelCost>	objects	= null;

	public StationHistoryAdapter(Context context, int textViewResourceId, List<FuelCost> objects) {
		super(context, textViewResourceId, objects);

		this.context = context;
		// The list passed in must be an ArrayList, as it is cast here.
		this.objects = (ArrayList<FuelCost>) objects;
	}

	/**
	 * Each call inflates a new row and fills it from the record at position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.list_item_history, parent, false);

		TextView tvDate = (TextView)rowView.findViewById(R.id.tv_date);
		TextView tvPrice = (TextView)rowView.findViewById(R.id.tv_price);
		ImageView ivAverage = (ImageView)rowView.findViewById(R.id.iv_avgprice);
		
		FuelCost fCost = objects.get(position);		
		// Three decimals, so 1.5 shows as "1.500 €"; the separator follows the default locale.
		NumberFormat priceFormat = new DecimalFormat("0.000");
		
		tvDate.setText(fCost.getLastUpdate());
		tvPrice.setText(priceFormat.format(fCost.getCost()) + " €");
		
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
		
		// A rise shows the up arrow and a fall the down arrow. Zero variation leaves the image the
		// layout defines.
		if ( fCost.getVariation() > 0 ) {
			ivAverage.setImageResource(R.drawable.ic_price_up);
		}
		else if ( fCost.getVariation() < 0 )
			ivAverage.setImageResource(R.drawable.ic_price_down);
		
			
		return rowView;
	}

}
