/*
 * Edits the stored search defaults: open-only, radius, region and fuel type. Each change is
 * written into the app object and saved immediately through savePreferences, whereas
 * SearchActivity saves only when a search starts. Preferences are loaded first so every control
 * opens showing the stored value. Discounts and smart mode open their own screens, and the fuel
 * type is chosen in FuelTypeActivity and applied in onActivityResult.
 */
package pt.taltero.vivagas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Iterator;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.activity.base.BaseActivity;
import pt.taltero.vivagas.models.FuelType;
import pt.taltero.vivagas.models.Region;

/**
 * Activity used to edit the user preferences
 */
public class SettingsActivity extends BaseActivity {
    /**
     * Constants used on Activity result
     */
    public static final int ACTIVITY_INTENT_CHOOSE_FUEL_TYPE = 10001;

    /**
     * UI Elements
     */
    Spinner spnRegion;
    TextView btnFuelType;
    TextView btnDiscounts;
    TextView btnSmartMode;
    CheckBox chkOpenNow;
    SeekBar sbRadius;
    TextView tvRadius;
    LinearLayout llFuelType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // configure view
        setContentView(R.layout.activity_settings);

        // Must run before the controls read app.currentOnlyOpened, currentRadius, currentRegionId
        // and the fuel type below.
        app.loadPreferences(this);

        btnDiscounts = (TextView) findViewById(R.id.btn_discounts);
        btnDiscounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, SettingsDiscountsActivity.class);
                startActivity(intent);
            }
        });

        btnSmartMode = (TextView) findViewById(R.id.btn_smart_mode);
        btnSmartMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, SettingsSmartActivity.class);
                startActivity(intent);
            }
        });

        chkOpenNow = (CheckBox) findViewById(R.id.chk_open_now);
        chkOpenNow.setChecked(app.currentOnlyOpened);
        chkOpenNow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each toggle is stored and saved at once; there is no separate save step.
                app.currentOnlyOpened = isChecked;
                savePreferences();
            }
        });

        tvRadius = (TextView) findViewById(R.id.tv_radius);
        tvRadius.setText(app.currentRadius + " km");

        sbRadius = (SeekBar) findViewById(R.id.sb_radius);
        // Same offset as the search screen: progress equals km minus 5.
        sbRadius.setProgress(app.currentRadius - 5);
        sbRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int value = seekBar.getProgress() + 5;
                tvRadius.setText(value + " km");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value = seekBar.getProgress() + 5;
                tvRadius.setText(value + " km");
                // Saved only when the drag ends, so one gesture gives one save while the label
                // updates on every step.
                app.currentRadius = value;
                savePreferences();
            }
        });

        spnRegion = (Spinner) findViewById(R.id.spn_region);

        final ArrayAdapter<Region> localAdapter = new ArrayAdapter<Region>(this, android.R.layout.simple_spinner_item);
        localAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Finds the stored region's index while filling the adapter, e.g. regions A, B, C with
        // currentRegionId matching B give selectedPosition 1.
        Iterator<Region> localIterator = app.getDbRegions().values().iterator();
        int position = 0;
        int selectedPosition = 0;
        while(localIterator.hasNext()){
            Region region = localIterator.next();
            if(region.getId().equals(app.currentRegionId)){
                selectedPosition = position;
            }
            localAdapter.add(region);
            position++;
        }
        spnRegion.setAdapter(localAdapter);
        // Index 0 is already the spinner's default, so setSelection is only needed for later
        // positions; with no match the first region stays shown.
        if(selectedPosition>0){
            spnRegion.setSelection(selectedPosition);
        }
        spnRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Region region = localAdapter.getItem(position);
                // Android spinners also report their initial selection, so opening the screen
                // stores and saves the displayed region as well.
                app.currentRegionId = region.getId();
                savePreferences();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // fuel type
        btnFuelType = (TextView) findViewById(R.id.tv_fueltype);
        btnFuelType.setText(app.getCurrentFuelType().getName());
        findViewById(R.id.ll_fueltype).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, FuelTypeActivity.class);
                intent.putExtra(FuelTypeActivity.ARG_RETURN, true);
                startActivityForResult(intent, ACTIVITY_INTENT_CHOOSE_FUEL_TYPE);
            }
        });

    }

    /**
     * Single place where this screen persists the app's current values.
     */
    public void savePreferences(){
        app.savePreferences(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is displayed for this screen.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_INTENT_CHOOSE_FUEL_TYPE:
                if (resultCode == RESULT_OK) {
                    // Applies the picked fuel type app-wide, shows its name and saves it
                    // immediately.
                    FuelType fuelType = data.getParcelableExtra("model");
                    app.setCurrentFuelType(fuelType);
                    btnFuelType.setText(fuelType.getName());
                    savePreferences();
                }
                break;
        }
    }

}
