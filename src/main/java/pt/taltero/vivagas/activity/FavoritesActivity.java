/*
 * Shows the user's favourite stations in a list fetched from a remote JSON service. onCreate
 * leaves at once without a connection; otherwise it hides both the list and the empty-state
 * message and starts a DownloadJsonTask, whose result comes back through onDownloadedData. That
 * callback parses each station into the favorites list. It then shows either the list, wired to
 * open a station's detail screen, or the empty message.
 */
package pt.taltero.vivagas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.activity.base.BaseActivity;
import pt.taltero.vivagas.activity.interfaces.IDownloadJSONActivity;
import pt.taltero.vivagas.models.Station;
import pt.taltero.vivagas.ui.adapters.StationAdapter;
import pt.taltero.vivagas.ui.views.MessageView;
import pt.taltero.vivagas.utils.DownloadJsonTask;
import pt.taltero.vivagas.utils.Log;
import pt.taltero.vivagas.utils.UtilNetwork;
import pt.taltero.vivagas.utils.VivagasJSONParser;

public class FavoritesActivity extends BaseActivity implements
		IDownloadJSONActivity {
	/**
	 * Built only when at least one favourite arrives.
	 */
	StationAdapter adapter;
	/**
	 * Filled only by onDownloadedData; its indexes match the adapter positions, which the click
	 * handler relies on.
	 */
	ArrayList<Station> favorites = new ArrayList<Station>();
	ListView listFavorites;
	DownloadJsonTask task;
	MessageView mvEmptyFavs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		
		// Without a network the screen closes before any view is looked up or a task is started,
		// so task stays null for onDestroy.
		if (!UtilNetwork.isConnected(this)){
			Toast.makeText(this, getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		listFavorites = (ListView) findViewById(R.id.list_favorites);
		// List and empty message both start hidden until the download decides which one to show.
		listFavorites.setVisibility(View.GONE);
		
		mvEmptyFavs = (MessageView) findViewById(R.id.mv_empty);
		mvEmptyFavs.tvMsg.setText(R.string.empty_favs);
		mvEmptyFavs.imgIcon.setImageResource(R.drawable.ic_msg_nofav);
		mvEmptyFavs.setVisibility(View.GONE);
		
		// The favourites held by the application object are appended to the request as the favs
		// parameter.
		String params = "&favs=" + app.getFavoriteHTTPParam();
		task = new DownloadJsonTask(this);
		task.execute("http://www.fuelprices.example/fuelapi.php?Method=getFavoriteStations"+params);
		Log.d("[FavoritesActivity/onCreate] Favorites URL: http://www.fuelprices.example/fuelapi.php?Method=getFavoriteStations"+params);
	}

	@Override
	protected void onDestroy() {
		// A download still running is cancelled, so its result never reaches a destroyed screen.
		if(task != null) task.cancel(true);
		super.onDestroy();
	}

	@Override
	public void onDownloadedData(JSONObject result) {
		
		// A null result, a missing data array or a failed parse lands in one of the catch blocks,
		// which shows the download error and finishes the screen.
		try {
			JSONArray jsonStations = result.getJSONArray("data");
			for (int i = 0; i < jsonStations.length();i++) {
				JSONObject jsonStation = jsonStations.getJSONObject(i);
				Station station = VivagasJSONParser.parseStation(jsonStation);
				favorites.add(station);
			}
			
		} catch (JSONException e) {
			Log.e("[DonwloadStationTask/onPostExecute] JSONException: "+ e.getMessage());
			Toast.makeText(this, getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
			finish();
		} catch (Exception e) {
			Log.e("[DonwloadStationTask/onPostExecute] Exception: "+ e.getMessage());
			Toast.makeText(this, getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
			finish();
		}
		
		// Set an empty list message
		if (favorites.size() == 0){
			listFavorites.setVisibility(View.GONE);
			mvEmptyFavs.setVisibility(View.VISIBLE);
			
		} else {
			listFavorites.setVisibility(View.VISIBLE);
			mvEmptyFavs.setVisibility(View.GONE);
			
			adapter = new StationAdapter(this,
					android.R.layout.simple_list_item_1, favorites,
					StationAdapter.OPTION_DISTANCE);
			listFavorites.setAdapter(adapter);
			listFavorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes favorites directly because the adapter was built over
					// this same list.
					Station station = favorites.get(position);
					if (station != null) {
						Intent intent = new Intent(FavoritesActivity.this,
								StationDetailActivity.class);
						// The station travels as an Intent extra, so Station has to be
						// Serializable or Parcelable.
						intent.putExtra("station", station);
						startActivity(intent);
					}
				}
			});
		}
		
	}
}
