/*
 * Lists the price history of one fuel at one station. The station and the fuel cost arrive through
 * the intent. The current cost becomes the first list entry, and a background download of the
 * history for that fuel id is then started. When the JSON arrives through onDownloadedData, each
 * item of its data array is parsed into a FuelCost and appended, and the adapter is set. The
 * running task is cancelled in onDestroy.
 */
package pt.taltero.vivagas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.activity.base.BaseActivity;
import pt.taltero.vivagas.activity.interfaces.IDownloadJSONActivity;
import pt.taltero.vivagas.models.FuelCost;
import pt.taltero.vivagas.models.Station;
import pt.taltero.vivagas.ui.adapters.StationHistoryAdapter;
import pt.taltero.vivagas.utils.DownloadJsonTask;
import pt.taltero.vivagas.utils.Log;
import pt.taltero.vivagas.utils.UtilNetwork;
import pt.taltero.vivagas.utils.VivagasJSONParser;

public class StationHistoryActivity extends BaseActivity implements
		IDownloadJSONActivity {
	ListView listHistory;
	Station station;
	FuelCost fuelCost;
	ArrayList<FuelCost> costs;
	DownloadJsonTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentOnWrapper(R.layout.activity_station_history);
		// finish only marks the activity for closing, so the rest of onCreate still runs after
		// this toast.
		if (!UtilNetwork.isConnected(this)) {
			Toast.makeText(this,
					getResources().getString(R.string.error_network),
					Toast.LENGTH_SHORT).show();
			finish();
		}
		costs = new ArrayList<FuelCost>();
		Intent intent = getIntent();
		station = intent.getParcelableExtra("station");
		fuelCost = intent.getParcelableExtra("fuelcost");
		if (station == null || fuelCost == null) {
			finish();
			return;
		}

		actionBar.setTitle(station.getName());
		actionBar.setSubtitle(getTitle());
		listHistory = (ListView) findViewById(R.id.list_history);
		// The cost passed in stays at the front, so the list is never empty even if the download
		// adds nothing.
		costs.add(fuelCost);

		task = new DownloadJsonTask(this);
		task.execute("http://fuel-api.example/fuelapi.php?Method=getFuelHistory&fuel_id="
				+ fuelCost.getId());

		Log.i("[StationListActivity/onCreate] Station URL: http://fuel-api.example/fuelapi.php?Method=getFuelHistory&fuel_id="
				+ fuelCost.getId());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null) {
			task.cancel(true);
		}
	}

	@Override
	public void onDownloadedData(JSONObject result) {
		try {
			// getJSONArray throws rather than returning null when data is missing, so that case
			// reaches the JSONException branch.
			JSONArray jsonCosts = result.getJSONArray("data");
			if (jsonCosts != null) {
				for (int i = 0; i < jsonCosts.length(); i++) {
					Log.i("" + i);
					JSONObject jsonFuelCost = jsonCosts.getJSONObject(i);
					FuelCost cost = VivagasJSONParser
							.parseFuelCost(jsonFuelCost);
					costs.add(cost);
				}
			}

		} catch (JSONException e) {
			Log.e("[DownloadHistoryData/onPostExecute] JSONException: "
					+ e.getMessage());
			showError(getResources().getString(R.string.error_download));
		} catch (Exception e) {
			Log.e("[StatsActivity/onPostExecute] Exception: " + e.getMessage());
			Toast.makeText(this,
					getResources().getString(R.string.error_download),
					Toast.LENGTH_SHORT).show();
			finish();
		}

		// The adapter is set even after an error, showing whatever entries were gathered up to
		// that point.
		StationHistoryAdapter adapter = new StationHistoryAdapter(this,
				android.R.layout.simple_list_item_1, costs);
		listHistory.setAdapter(adapter);
	}

}
