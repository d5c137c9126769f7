/*
 * Lists every brand and lets the user set a per-brand discount through a seek bar dialog, with
 * progress counted in hundredths. Confirming writes the value onto the Brand, refreshes the list
 * and saves preferences through the app object.
 */
package pt.taltero.vivagas.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.activity.base.BaseActivity;
import pt.taltero.vivagas.models.Brand;
import pt.taltero.vivagas.ui.adapters.BrandAdapter;
import pt.taltero.vivagas.utils.Log;

public class SettingsDiscountsActivity extends BaseActivity {


    ListView listBrands;
    ArrayList<Brand> brands;
    ArrayAdapter<Brand> adapter;
    AlertDialog dialog;

    TextView tvEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_discounts);

        tvEmpty = (TextView) findViewById(R.id.tv_empty);

        // New list but the same Brand references, so setDiscount below changes the objects that
        // getDbBrands().values() returned.
        brands = new ArrayList<Brand>(app.getDbBrands().values());
        adapter = new BrandAdapter(this, android.R.layout.simple_list_item_1, brands);
        listBrands = (ListView) findViewById(R.id.list_brands);

        listBrands.setAdapter(adapter);

        listBrands.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter shows this same list, so the clicked position maps directly to a
                // brand.
                Brand brand = brands.get(position);
                createDialog(brand);
            }
        });

        // The list is always shown and the empty text hidden, even when there are no brands.
        listBrands.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
    }

    /**
     * Builds a new dialog on each click and replaces the dialog field with it.
     */
    public void createDialog(final Brand brand) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_discount, null);

        // Always two decimal places followed by the currency sign, e.g. 1.5 is shown as "1.50"
        // plus the sign.
        final DecimalFormat format = new DecimalFormat("0.00 \u20ac");

        final TextView tvDiscount;
        final SeekBar sbDiscount;
        final TextView tvBrand;

        sbDiscount = (SeekBar) dialogView.findViewById(R.id.sb_cost);
        tvBrand = (TextView) dialogView.findViewById(R.id.tv_brand);
        tvDiscount = (TextView) dialogView.findViewById(R.id.tv_discount);

        tvDiscount.setText(format.format(brand.getDiscount()));

        // Registered before setProgress below, so setting the stored value also refreshes the
        // label.
        sbDiscount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in hundredths, e.g. 125 gives 1.25.
                float price = progress / 100f;
                Log.i("changed:" + price);
                tvDiscount.setText(format.format(price));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        if (brand.getDiscount() > 0) {
            // Converts back to hundredths with an int cast that truncates, e.g. 0.37 gives 37;
            // zero or negative leaves the layout's initial progress.
            sbDiscount.setProgress((int) (brand.getDiscount() * 100));
        }

        tvBrand.setText(brand.getName());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.dialog_title_set_discount));
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.set_discount, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // The saved value is the bar's current position divided by 100, not the label
                    // text.
                    float price = (sbDiscount.getProgress() / 100f);
                    brand.setDiscount(price);

                    // Refreshes the rows so the new discount appears before the preferences are
                    // saved.
                    adapter.notifyDataSetChanged();
                    app.savePreferences(SettingsDiscountsActivity.this);

                    dialogInterface.dismiss();
                }
                catch (Exception e) {
                    Log.e("SettingsDiscountsActivity : " + e.getMessage());
                    Toast.makeText(SettingsDiscountsActivity.this, R.string.error_validation_dialog_discount, Toast.LENGTH_LONG).show();
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel leaves the brand's discount unchanged.
                dialogInterface.dismiss();
            }
        });

        dialog = builder.create();
        dialog.show();
    }

}
