/*
 * Builds numbered rows of named values with prices to three decimals. The prices can be coloured
 * against the red and green limits of the current fuel type.
 */
package pt.taltero.vivagas.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.VivagasApplication;
import pt.taltero.vivagas.models.FuelType;
import pt.taltero.vivagas.models.TopItem;

public class TopItemAdapter extends ArrayAdapter<TopItem> {
	Context	context						= null;
	ArrayList<TopItem>	objects			= null;

	/**
	 * When false, prices keep the layout's colour.
	 */
	boolean	withColors	= true;

	public TopItemAdapter(Context context, int textViewResourceId, List<TopItem> objects, boolean colors) {
		super(context, textViewResourceId, objects);

		this.context = context;
		// The list passed in must be an ArrayList, as it is cast here.
		this.objects = (ArrayList<TopItem>) objects;
		this.withColors = colors;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.list_item_topitem, parent, false);

		TextView tvTitle = (TextView)rowView.findViewById(R.id.tv_title);
		TextView tvPrice = (TextView)rowView.findViewById(R.id.tv_price);

		TopItem item  = objects.get(position);

		DecimalFormat dfPrice = new DecimalFormat("0.000");

		// The rank is 1-based: position 0 shows as "1. " followed by the name.
		tvTitle.setText((position+1) + ". " + item.getName());
	
		tvPrice.setText(dfPrice.format(item.getValue()) + " €");
				
		// get current fuel type
		FuelType currenFuelType = VivagasApplication.instance().getCurrentFuelType();
		
		// Values above the red limit show as expensive, values below the green limit as cheap, and
		// the rest as average, the limits themselves included. With a red limit of 1.600 and a
		// green limit of 1.500, both 1.550 and 1.500 show as average.
		if ( withColors ) {
			if ( item.getValue() > currenFuelType.getLimitRed() ) 
				tvPrice.setTextColor(context.getResources().getColor(R.color.price_expensive));
			else if ( item.getValue() < currenFuelType.getLimitGreen() )
				tvPrice.setTextColor(context.getResources().getColor(R.color.price_cheap));
			else 
				tvPrice.setTextColor(context.getResources().getColor(R.color.price_avg));
			
		}
		
		return rowView;
	}
	
}
