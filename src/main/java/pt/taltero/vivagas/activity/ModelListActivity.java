/*
 * Builds a one-line list over the cities held by the app and finishes on the first tap. Backing
 * out without a tap sets no result, so the caller sees RESULT_CANCELED.
 */
package pt.taltero.vivagas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.activity.base.BaseActivity;
import pt.taltero.vivagas.models.City;

/**
 * Lists the app's cities (the "data_type" 1 that SearchActivity asks for, the only type used) and
 * returns the tapped one as the "model" extra with RESULT_OK.
 */
public class ModelListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentOnWrapper(R.layout.activity_model_list);

        final ArrayAdapter<City> adapter = new ArrayAdapter<City>(this,
                android.R.layout.simple_list_item_1, new ArrayList<City>(app.getDbCities().values()));
        ListView listModels = (ListView) findViewById(R.id.list_models);
        listModels.setAdapter(adapter);
        listModels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // City is Parcelable, so the whole object travels in the intent and is read back
                // through City.CREATOR.
                intent.putExtra("model", adapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
