/*
 * Builds one list row per Brand, showing its name, its logo loaded by Picasso with a placeholder
 * while it loads, and its discount in euros when it has one.
 */
package pt.taltero.vivagas.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.models.Brand;

public class BrandAdapter extends ArrayAdapter<Brand> {
	Context	context				= null;
	ArrayList<Brand>	objects	= null;

	public BrandAdapter(Context context, int textViewResourceId, List<Brand> objects) {
		super(context, textViewResourceId, objects);

		this.context = context;
		// The list passed in must be an ArrayList, as it is cast here.
		this.objects = (ArrayList<Brand>) objects;
	}

	/**
	 * Each call inflates a new row and fills it from the brand at position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.list_item_brand, parent, false);

		TextView tvTitle = (TextView)rowView.findViewById(R.id.tv_title);
		TextView tvDiscount = (TextView)rowView.findViewById(R.id.tv_discount);
		
		ImageView ivBrand = (ImageView) rowView.findViewById(R.id.iv_brand);
		
		Brand brand = objects.get(position);
		Picasso.with(context).load(brand.getFullLogoPath()).placeholder(R.drawable.ic_placeholder).into(ivBrand);
		
		tvTitle.setText(brand.getName());
		
		// Only a positive discount is shown. For example, 0.5 prints as "0.50 €", with the decimal
		// separator of the default locale. A zero or negative value hides the field.
		if ( brand.getDiscount()>0 ) {
			DecimalFormat df = new DecimalFormat("0.00");
			tvDiscount.setText(df.format(brand.getDiscount()) + " €");
		}
		else {
			tvDiscount.setVisibility(View.GONE);
		}
		
		return rowView;
	}

}
