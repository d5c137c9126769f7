/*
 * Lets the user pick a fuel type from a list grouped under fuel super types. onCreate flattens the
 * super types held by the application object into one list of FuelTypeListModel rows and hands it
 * to RVAdapter. Each row is either a header or a selectable fuel type. The row's type field drives
 * both the view type and which holder is inflated and bound. Tapping a fuel type either returns it
 * to the caller as an activity result or, when no result was asked for, stores it as the
 * application's current fuel type and saves preferences.
 */
package pt.taltero.vivagas.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.VivagasApplication;
import pt.taltero.vivagas.models.FuelSuperType;
import pt.taltero.vivagas.models.FuelType;
import pt.taltero.vivagas.utils.UtilAnalytics;

public class FuelTypeActivity extends AppCompatActivity {

    /**
     * Intent extra key; when true, the choice is sent back through setResult instead of being
     * stored on the application.
     */
    public static final String ARG_RETURN = "return_value";
    private static final String TAG = "FuelTypeActivity";
    /**
     * Row kinds, used both as the model's type and as the RecyclerView view type, so the two
     * values must stay distinct.
     */
    private static final int FUEL_SUPER_TYPE = 1;
    private static final int FUEL_TYPE = 2;
    ArrayAdapter<FuelTypeListModel> adapter;
    ArrayList<FuelTypeListModel> objects;
    RecyclerView rv;
    private boolean returnValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_type);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));

        // Defaults to false, so a plain start stores the choice on the application.
        returnValue = getIntent().getBooleanExtra(ARG_RETURN, false);
        objects = new ArrayList<>();
        Collection<FuelSuperType> fuelSuperTypes = VivagasApplication.instance().getDbFuelSuperTypes().values();

        Iterator<FuelSuperType> iteratorSuperType = fuelSuperTypes.iterator();
        // Each super type adds a header row followed by its fuel types, in the order the
        // collection's iterator yields them.
        while (iteratorSuperType.hasNext()) {
            FuelSuperType fst = iteratorSuperType.next();
            objects.add(new FuelTypeListModel(FUEL_SUPER_TYPE, fst.getId(), fst.getName()));
            ArrayList<FuelType> fuelTypes = VivagasApplication.instance().getFuelTypesOfSuperType(fst);

            for (FuelType fuelType : fuelTypes) {
                // Group entries are listed only when the super type has more than two fuel types.
                // With three types, including one group, the group row shows; with two, it is
                // dropped. Non-group types are always added.
                if (fuelType.isGroup()) {
                    if (fuelTypes.size() > 2) {
                        objects.add(new FuelTypeListModel(FUEL_TYPE, fuelType.getId(), fuelType.getName()));
                    }
                } else {
                    objects.add(new FuelTypeListModel(FUEL_TYPE, fuelType.getId(), fuelType.getName()));
                }
            }
        }

        RVAdapter adapter = new RVAdapter(objects);
        rv = (RecyclerView) findViewById(R.id.rv_fueltypes);
        // The list is built once in onCreate and its size does not change afterwards.
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);
        rv.setAdapter(adapter);

        UtilAnalytics.sendScreenView(this, getClass().getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean output;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            output = true;
        } else {
            output = super.onOptionsItemSelected(item);
        }

        return output;
    }

    public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<FuelTypeListModel> objects;

        RVAdapter(List<FuelTypeListModel> objects) {
            this.objects = objects;
        }

        @Override
        public int getItemCount() {
            return objects.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns FUEL_SUPER_TYPE or FUEL_TYPE, which onCreateViewHolder uses to choose the
            // layout.
            return objects.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Any view type other than the two known ones leaves the holder null; getItemViewType
            // only yields values taken from the rows built in onCreate.
            RecyclerView.ViewHolder holder = null;

            switch(viewType) {
                case FUEL_SUPER_TYPE:
                    View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_fuel_super_type, viewGroup, false);
                    holder = new FuelSuperTypeViewHolder(v);
                    break;
                case FUEL_TYPE:
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_fuel_type, viewGroup, false);
                    holder = new FuelTypeViewHolder(v);
                    break;
                default:
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final FuelTypeListModel model = objects.get(position);


            // The cast matches the holder made for this view type in onCreateViewHolder. Only fuel
            // type rows get a click listener; header rows just show their title.
            if(model.type == FUEL_TYPE) {
                FuelTypeViewHolder ftHolder = (FuelTypeViewHolder) holder;
                ftHolder.tvName.setText(model.title);
                ftHolder.tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the fuel type up by the row's id in the application's map, so
                        // every id stored in a FUEL_TYPE row must be a key of that map.
                        FuelType fuelType = VivagasApplication.instance().getDbFuelTypes().get(model.id);

                        if (returnValue) {
                            Intent resultIntent = new Intent();
                            // Sending the fuel type as an extra requires FuelType to be
                            // Serializable or Parcelable.
                            resultIntent.putExtra("model", fuelType);

                            setResult(Activity.RESULT_OK, resultIntent);
                            finish();
                        } else {
                            // The current fuel type is set before savePreferences runs, so the
                            // saved preference holds the new choice. finish only schedules the
                            // close, so the save still runs after it.
                            VivagasApplication.instance().setCurrentFuelType(fuelType);
                            finish();
                            // save preference for the selected type
                            VivagasApplication.instance().savePreferences(FuelTypeActivity.this);
                        }
                    }
                });
            } else {
                FuelSuperTypeViewHolder ftHolder = (FuelSuperTypeViewHolder) holder;
                ftHolder.tvName.setText(model.title);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        class FuelTypeViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;

            FuelTypeViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }

        class FuelSuperTypeViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;

            FuelSuperTypeViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * One flattened row: its kind, the id used to look up the FuelType, and the title that is
     * shown and returned by toString.
     */
    public class FuelTypeListModel {
        public int type;
        public String id;
        public String title;

        FuelTypeListModel(int type, String id, String title) {
            this.type = type;
            this.id = id;
            this.title = title;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
