/*
 * Base screen for a single station. It reads the Station parcel from the launching intent, closes
 * itself when that parcel is absent, and puts the station name in the action bar. Its options menu
 * holds a favourite toggle whose icon reflects the application's favourite set. Tapping the toggle
 * adds or removes the station, saves the favourites and confirms with a toast.
 */
package pt.taltero.vivagas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.activity.base.BaseActivity;
import pt.taltero.vivagas.models.Station;

public class StationActivity extends BaseActivity {
	protected Station station;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		station = intent.getParcelableExtra("station");
		if (station == null) {
			// finish does not stop a subclass's own onCreate, so subclasses must check station for
			// null after calling super.onCreate.
			finish();
			return;
		}
		actionBar.setTitle(station.getName());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_station, menu);
		MenuItem favItem = menu.findItem(R.id.menu_fav);
		if (favItem != null) {
			if(app.isFavorite(station)){
				favItem.setIcon(getResources().getDrawable(
						R.drawable.ic_fav_on));
			} else {
				favItem.setIcon(getResources().getDrawable(
						R.drawable.ic_fav_off));
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_fav:
			// The icon is swapped on the item itself, so it matches the new state without
			// rebuilding the menu.
			if (!app.isFavorite(station)) {
				app.addFavorite(station);
				item.setIcon(getResources().getDrawable(R.drawable.ic_fav_on));
			} else {
				app.removeFavorite(station);
				item.setIcon(getResources().getDrawable(R.drawable.ic_fav_off));
			}
			app.saveFavorites(this);
			Toast.makeText(this, R.string.favs_updated, Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
