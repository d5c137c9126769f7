/*
 * Collects station search filters and starts StationsListActivity with them as intent extras. The
 * filters are near-me or a chosen city, radius, open-only, fuel type, services and brands. Radius,
 * open-only and fuel type start from the app object. Fuel type and city can be replaced through
 * onActivityResult, using FuelTypeActivity and ModelListActivity. The service and brand pickers
 * are multi-choice dialogs, built on first tap and then reused, whose OK button copies the checked
 * rows into selectedServices or selectedBrands. The search button checks the location, packs the
 * extras, writes fuel type, radius and open-only back into the app and saves preferences before
 * starting the list.
 */
package pt.taltero.vivagas.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.VivagasApplication;
import pt.taltero.vivagas.activity.base.BaseActivity;
import pt.taltero.vivagas.models.Brand;
import pt.taltero.vivagas.models.City;
import pt.taltero.vivagas.models.FuelType;
import pt.taltero.vivagas.models.Service;
import pt.taltero.vivagas.ui.adapters.StationAdapter;
import pt.taltero.vivagas.utils.UtilNetwork;

public class SearchActivity extends BaseActivity {
    /**
     * Constants used on Activity result
     */
    public static final int ACTIVITY_INTENT_CHOOSE_LOCAL = 10000;
    /**
     * Request codes that tell onActivityResult which child screen is replying; SettingsActivity
     * uses the same 10001 value for its own fuel-type request.
     */
    public static final int ACTIVITY_INTENT_CHOOSE_FUEL_TYPE = 10001;

    /**
     * Brands Dialog
     */
    AlertDialog dialogBrands;

    /**
     * Services Dialog
     */
    AlertDialog dialogServices;

    /**
     * Flag used to check if user selected all brands
     */
    boolean allBrandsSelected = false;

    /**
     * Flag used to check if user selected all services
     */
    boolean allServicesSelected = false;

    /**
     * Array with all brands selected
     */
    ArrayList<Brand> selectedBrands;

    /**
     * Array with all services selected
     */
    ArrayList<Service> selectedServices;

    /**
     * UI Elements
     */
    CheckBox chkNearMe;
    /**
     * Progress is the radius in km minus 5, so progress 0 means 5 km.
     */
    SeekBar sbRadius;
    Spinner spnLocal;
    CheckBox chkOpenNow;

    TextView tvLocal;
    TextView tvRadius;
    TextView tvFuelType;
    TextView tvServices;
    TextView tvBrands;
    Button   btnSearch;

    LinearLayout llLocal;
    LinearLayout llBrands;
    LinearLayout llServices;
    LinearLayout llFuelType;

    /**
     * Fuel Type selected by user
     */
    FuelType fuelType = null;

    /**
     * City selected by user
     */
    City city = null;

    /**
     * Hides the location layout when the collapse animation ends
     */
    Animation.AnimationListener collapseListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // GONE, rather than INVISIBLE, also frees the space the location section took in the
            // layout.
            llLocal.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        // check if network connection is available
        if (!UtilNetwork.isConnected(this)) {
            // When UtilNetwork reports no connection, a toast shows the network error and finish()
            // asks the activity to close.
            Toast.makeText(this, getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            finish();
        }

        // initialize variables
        selectedServices = new ArrayList<Service>();
        selectedBrands = new ArrayList<Brand>();
        // Starts from the app-wide fuel type; the search button writes the final choice back with
        // setCurrentFuelType.
        fuelType = VivagasApplication.instance().getCurrentFuelType();

        // initialize UI
        llLocal = (LinearLayout) findViewById(R.id.ll_local);
        chkNearMe = (CheckBox) findViewById(R.id.cb_nearme);
        sbRadius = (SeekBar) findViewById(R.id.sb_radius);
        tvRadius = (TextView) findViewById(R.id.tv_radius);
        chkOpenNow = (CheckBox) findViewById(R.id.chk_open_now);
        tvFuelType = (TextView) findViewById(R.id.tv_fueltype);
        spnLocal = (Spinner) findViewById(R.id.spn_local);
        tvLocal = (TextView) findViewById(R.id.tv_local);
        tvServices = (TextView) findViewById(R.id.tv_services);
        tvBrands = (TextView) findViewById(R.id.tv_brands);
        btnSearch = (Button) findViewById(R.id.btn_search);
        llBrands = (LinearLayout) findViewById(R.id.ll_brands);
        llServices = (LinearLayout) findViewById(R.id.ll_services);
        llFuelType = (LinearLayout) findViewById(R.id.ll_fueltype);

        // CheckBox current position
        chkNearMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Near-me hides the manual location section, since the search then sends the
                // device coordinates instead of a city id.
                if (isChecked) {
                    llLocal.setVisibility(View.GONE);
                }
                else {
                    // With near-me off, the section is shown again and a city becomes required by
                    // the search button.
                    llLocal.setVisibility(View.VISIBLE);

                }
            }
        });

        // Seekbar radius
        tvRadius.setText(app.currentRadius + " km");
        // Converts km to progress by subtracting 5, e.g. a stored radius of 20 gives progress 15,
        // and the listeners add the 5 back for the label.
        sbRadius.setProgress(app.currentRadius - 5);
        sbRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Also runs for setProgress calls, so the label tracks both drags and programmatic
                // changes.
                int value = seekBar.getProgress() + 5;
                tvRadius.setText(value + " km");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only refreshes the label; unlike SettingsActivity, the radius is saved only when
                // a search is started.
                int value = seekBar.getProgress() + 5;
                tvRadius.setText(value + " km");
            }
        });

        // initialize checkbox
        chkOpenNow.setChecked(app.currentOnlyOpened);

        // services
        llServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built once and kept, so rows checked earlier are still checked
                // when it is reopened.
                if (dialogServices == null) {
                    createServicesDialog();
                }
                dialogServices.show();
            }
        });

        // brands
        llBrands.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same lazy build as the services dialog, keeping the brand checks between
                // openings.
                if (dialogBrands == null) {
                    createBrandsDialog();
                }
                dialogBrands.show();
            }
        });

        // fuel type
        tvFuelType.setText(fuelType.getName());
        llFuelType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchActivity.this, FuelTypeActivity.class);
                // Requests a returned choice; the picked FuelType comes back in the "model" extra
                // and is handled under ACTIVITY_INTENT_CHOOSE_FUEL_TYPE.
                intent.putExtra(FuelTypeActivity.ARG_RETURN, true);
                startActivityForResult(intent, ACTIVITY_INTENT_CHOOSE_FUEL_TYPE);
            }
        });

        // spinner location
        final ArrayAdapter<City> localAdapter = new ArrayAdapter<City>(this, android.R.layout.simple_spinner_item);
        localAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Spinner entries follow the iteration order of getDbCities().values().
        Iterator<City> localIterator = app.getDbCities().values().iterator();
        while (localIterator.hasNext()) {
            City city = localIterator.next();
            localAdapter.add(city);
        }
        spnLocal.setAdapter(localAdapter);
        spnLocal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                City city = localAdapter.getItem(position);
                // The local variable shadows the field, so the outer instance is named explicitly
                // to store the choice.
                SearchActivity.this.city = city;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // select local
        llLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchActivity.this, ModelListActivity.class);
                // The picked City comes back as the "model" extra and is handled under
                // ACTIVITY_INTENT_CHOOSE_LOCAL.
                intent.putExtra("data_type", 1);
                startActivityForResult(intent, ACTIVITY_INTENT_CHOOSE_LOCAL);
            }
        });

        // search button
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // verify if user selected a valid location
                if (!chkNearMe.isChecked() && city == null) {
                    // With near-me off and no city chosen, only this toast is shown and no search
                    // starts.
                    Toast.makeText(SearchActivity.this, "Selecione a localidade", Toast.LENGTH_LONG).show();
                }
                else {
                    // create services string
                    String services = "";
                    // Joins ids with a trailing slash, e.g. services 3 and 7 give "3/7/"; an empty
                    // selection gives an empty string.
                    for (int i = 0; i < selectedServices.size(); i++) {
                        services += selectedServices.get(i).getId() + "/";
                    }

                    // create brands string
                    String brands = "";
                    // Same format as services, e.g. one brand with id 12 gives "12/".
                    for (int i = 0; i < selectedBrands.size(); i++) {
                        brands += selectedBrands.get(i).getId() + "/";
                    }

                    // create intent with data to launch list activity
                    Intent intent = new Intent(SearchActivity.this, StationsListActivity.class);
                    intent.putExtra(StationsActivity.FILTER_NAME_SORT, StationAdapter.OPTION_DISTANCE);
                    intent.putExtra("open_only", chkOpenNow.isChecked());
                    // Radius sent in km as progress plus 5, e.g. progress 15 sends 20.
                    intent.putExtra("distance", sbRadius.getProgress() + 5);
                    intent.putExtra("fuel_type", fuelType.getId());
                    // Exactly one location form is sent: coordinates from the app's current
                    // location when near-me is checked, otherwise the chosen city's id.
                    if (chkNearMe.isChecked()) {
                        intent.putExtra("latitude", app.getCurrentLocation().getLatitude());
                        intent.putExtra("longitude", app.getCurrentLocation().getLongitude());
                    }
                    else {
                        intent.putExtra("location_id", city.getId());
                    }
                    intent.putExtra("brands", brands);
                    intent.putExtra("services", services);

                    // save current options to app singleton and save to shared prefs
                    app.setCurrentFuelType(fuelType);
                    // Stored so the next visit to this screen or to settings starts from the same
                    // radius and open-only choice.
                    app.currentRadius = sbRadius.getProgress() + 5;
                    app.currentOnlyOpened = chkOpenNow.isChecked();
                    app.savePreferences(SearchActivity.this);

                    // Launched after the preferences are saved, so the list screen and later
                    // screens see the updated app values.
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_INTENT_CHOOSE_LOCAL:
                if (resultCode == RESULT_OK) {
                    // A reply without a City in "model" sets city to null, so a search with
                    // near-me off will ask for a location again.
                    city = data.getParcelableExtra("model");
                    if (city != null) {
                        tvLocal.setText(city.getName());
                    }
                }
                break;

            case ACTIVITY_INTENT_CHOOSE_FUEL_TYPE:
                if (resultCode == RESULT_OK) {
                    // Both pickers reply in the same "model" extra; the label changes only when a
                    // FuelType is actually present.
                    fuelType = data.getParcelableExtra("model");
                    if (fuelType != null) {
                        tvFuelType.setText(fuelType.getName());
                    }
                }
                break;
        }
    }


    /**
     * Function used to create the services dialog
     */
    private void createServicesDialog() {
        // create string array with services names
        final Object[] services = app.getDbServices().values().toArray();
        // Snapshot of the services map; index i of services, items and the dialog rows all refer
        // to the same service, and the OK handler relies on that alignment.
        final CharSequence[] items = new CharSequence[services.length];
        for (int i = 0; i < services.length; i++) {
            Service s = (Service) services[i];
            items[i] = s.getName();
        }

        // create array for checked options
        boolean[] checkedItems = new boolean[services.length];

        // create custom title and set the text
        LayoutInflater inflater = getLayoutInflater();
        // Custom title layout holding both the heading text and a select-all checkbox; inflated
        // with no parent because the dialog attaches it.
        View dialogTitleView = inflater.inflate(R.layout.dialog_title_checkbox, null);
        TextView tvTitle = (TextView) dialogTitleView.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.select_services);

        // create select all checkbox
        CheckBox cbSelectAll = (CheckBox) dialogTitleView.findViewById(R.id.cb_select_all);
        cbSelectAll.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checks or unchecks every row. dialogServices is assigned at the end of this
                // method, before the dialog can be shown, so it is set by the time the user taps.
                for (int i = 0; i < services.length; i++) {
                    dialogServices.getListView().setItemChecked(i, isChecked);
                }
            }
        });

        // create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // set dialog title
        builder.setCustomTitle(dialogTitleView);

        // add list of options in dialog
        builder.setMultiChoiceItems(items, checkedItems, null);


        // set confirm button text and click listener
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // get elements selected by user
                ListView list = dialogServices.getListView();
                // Rebuilt from scratch on each OK from the ListView's check state, which also
                // reflects select-all changes that bypass checkedItems. Dismissing without OK
                // leaves selectedServices as it was, even though the rows keep their new checks.
                selectedServices.clear();
                for (int j = 0; j < services.length; j++) {
                    if (list.isItemChecked(j)) {
                        selectedServices.add((Service) services[j]);
                    }
                }

                // if user doesnt select one item set selected option
                if (selectedServices.size() == 0) {
                    // No selection clears the label, so the search sends an empty services string.
                    allServicesSelected = false;
                    tvServices.setText("");
                }
                else {
                    allServicesSelected = false;
                    // Shows the count with the lowercased resource word, e.g. 3 checked gives "3 "
                    // plus that word.
                    tvServices.setText(selectedServices.size() + " " + getResources().getString(R.string.services).toLowerCase());
                }

                // hide dialog
                dialogServices.dismiss();
            }
        });

        // create dialog
        dialogServices = builder.create();
    }

    /**
     * Function used to create the brands dialog
     */
    private void createBrandsDialog() {
        // create string array with brands names
        final Object[] brands = app.getDbBrands().values().toArray();
        // Mirrors createServicesDialog for brands; row i always corresponds to brands[i].
        final CharSequence[] items = new CharSequence[brands.length];
        for (int i = 0; i < brands.length; i++) {
            Brand s = (Brand) brands[i];
            items[i] = s.getName();
        }

        // create array for checked options
        boolean[] checkedItems = new boolean[brands.length];


        // create custom title and set the text
        LayoutInflater inflater = getLayoutInflater();
        View dialogTitleView = inflater.inflate(R.layout.dialog_title_checkbox, null);
        // Shares the checkbox title layout with the services dialog; only the heading text
        // differs.
        TextView tvTitle = (TextView) dialogTitleView.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.select_brands);

        // create select all checkbox
        CheckBox cbSelectAll = (CheckBox) dialogTitleView.findViewById(R.id.cb_select_all);
        cbSelectAll.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Toggles every brand row on the dialogBrands list.
                for (int i = 0; i < brands.length; i++) {
                    dialogBrands.getListView().setItemChecked(i, isChecked);
                }
            }
        });

        // create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // set dialog title
        builder.setCustomTitle(dialogTitleView);

        // add list of options in dialog
        builder.setMultiChoiceItems(items, checkedItems, null);

        // set confirm button text and click listener
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // get elements selected by user
                ListView list = dialogBrands.getListView();
                // Collected only on OK, from the list's current checks.
                selectedBrands.clear();
                for (int j = 0; j < brands.length; j++) {
                    if (list.isItemChecked(j)) {
                        selectedBrands.add((Brand) brands[j]);
                    }
                }

                // if user doesnt select one item set selected option
                if (selectedBrands.size() == 0) {
                    allBrandsSelected = false;
                    tvBrands.setText("");
                }
                else {
                    allBrandsSelected = false;
                    // E.g. 2 brands checked gives "2 " plus the lowercased brands resource.
                    tvBrands.setText(selectedBrands.size() + " " + getResources().getString(R.string.brands).toLowerCase());
                }

                // hide dialog
                dialogBrands.dismiss();
            }
        });

        // create dialog
        dialogBrands = builder.create();
    }
}
