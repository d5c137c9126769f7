/*
 * Shows fuel price statistics on three swipeable tabs (national, region and favorites), fetched as
 * JSON from a remote API. onCreate and loadStats build a getFullStats request from the current
 * fuel type, region and favorites, and run it in a DownloadJsonTask. onDownloadedData, the
 * IDownloadJSONActivity callback, parses the shared station list into a map and then into three
 * TopCategory objects. The pager adapter builds fragments from those objects and records them in
 * fields, so later downloads can push fresh data into pages that already exist. Picking another
 * fuel type in FuelTypeActivity comes back through onActivityResult and restarts the download.
 */
package pt.taltero.vivagas.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.activity.base.BaseActivity;
import pt.taltero.vivagas.activity.interfaces.IDownloadJSONActivity;
import pt.taltero.vivagas.models.FuelType;
import pt.taltero.vivagas.models.Region;
import pt.taltero.vivagas.models.Station;
import pt.taltero.vivagas.models.TopCategory;
import pt.taltero.vivagas.ui.fragments.StatsFragment;
import pt.taltero.vivagas.utils.DownloadJsonTask;
import pt.taltero.vivagas.utils.Log;
import pt.taltero.vivagas.utils.UtilNetwork;
import pt.taltero.vivagas.utils.VivagasJSONParser;

public class StatsActivity extends BaseActivity implements IDownloadJSONActivity {
  /**
   * Request code for FuelTypeActivity, matched again in onActivityResult.
   */
  public static final int ACTIVITY_INTENT_CHOOSE_FUEL_TYPE = 10001;

  StatsPagerAdapter pagerAdapter;
  ViewPager pager;
  TabPageIndicator indicator;

  /**
   * Set by getItem and instantiateItem; each stays null until the pager builds or restores that
   * page.
   */
  StatsFragment fragNational;
  StatsFragment fragRegional;
  StatsFragment fragFavorites;

  FrameLayout flEmpty;
  LinearLayout llContainer;

  /**
   * Null until the first download is parsed, so a page built before then is created with
   * StatsFragment.newInstance(null).
   */
  TopCategory topNational;
  TopCategory topRegional;
  TopCategory topFavorites;

  /**
   * Keyed by station ID and shared by all three categories; entries add up across reloads, and a
   * repeated ID replaces the earlier station.
   */
  protected HashMap<String, Station> stations = new HashMap<String, Station>();
  /**
   * Index matches pager position, and the length of 3 is the page count.
   */
  private static final String[] titles = new String[] { "NACIONAL", "DISTRITO", "FAVORITOS" };

  /**
   * Kept so that onDestroy can cancel it; each reload replaces it with a new task.
   */
  DownloadJsonTask task;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before setContentView, which is why this comes before the
    // super call and layout inflation.
    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_stats);

    // finish() does not end onCreate, so setup continues and the second connectivity check below
    // takes its error branch.
    if (!UtilNetwork.isConnected(this)) {
      Toast.makeText(this, getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
      finish();
    }

    pagerAdapter = new StatsPagerAdapter(getSupportFragmentManager());
    pager = (ViewPager) findViewById(R.id.pager);
    pager.setAdapter(pagerAdapter);

    indicator = (TabPageIndicator) findViewById(R.id.indicator);
    indicator.setViewPager(pager);

    llContainer = (LinearLayout) findViewById(R.id.ll_container);
    flEmpty = (FrameLayout) findViewById(R.id.fl_empty);


    // DOWNLOAD DATA
    if (UtilNetwork.isConnected(this)) {
      setSupportProgressBarIndeterminateVisibility(true);
      setSupportProgressBarIndeterminate(true);

      // The query carries the fuel type id, the region id and the favorites parameter; loadStats
      // builds the same query with the newly chosen fuel type.
      String params = "http://api.example/fuelapi.php?Method=getFullStats";
      params += "&fuel_type=" + app.getCurrentFuelType().getId();
      params += "&region_id=" + app.currentRegionId;
      params += "&favs=" + app.getFavoriteHTTPParam();

      task = new DownloadJsonTask(this);
      task.execute(params);

      Log.i("[StationListActivity/onCreate] Station URL: " + params);
    } else {
      showError(getResources().getString(R.string.error_network));
    }


    ArrayAdapter<FuelType> adapter = new ArrayAdapter<FuelType>(this,
        R.layout.support_simple_spinner_dropdown_item);

    adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

    for(Iterator< FuelType > types = app.getDbFuelTypes().values().iterator(); types.hasNext();){
      FuelType f = types.next();
      adapter.add(f);
    }

    FuelType current = app.getCurrentFuelType();
    if (current != null) {
      actionBar.setTitle(current.getName());
      setTitle(current.getName());
    }

    // A group fuel type shows the empty frame instead of the tab container, while the download
    // started above still runs.
    if (current.isGroup()) {
      flEmpty.setVisibility(View.VISIBLE);
      llContainer.setVisibility(View.GONE);
    }
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_stats, menu);
    return super.onCreateOptionsMenu(menu);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intent intent;

    // menu_list closes this screen; menu_fuel_type opens FuelTypeActivity with ARG_RETURN set so
    // that it answers with a result.
    switch (item.getItemId()) {
      case R.id.menu_list:
        finish();
        break;
      case R.id.menu_fuel_type:
        intent = new Intent(this, FuelTypeActivity.class);
        intent.putExtra(FuelTypeActivity.ARG_RETURN, true);
        startActivityForResult(intent, ACTIVITY_INTENT_CHOOSE_FUEL_TYPE);
        break;
      default:
        break;
    }

    return super.onOptionsItemSelected(item);
  }


  /**
   * Reloads the stats for the fuel type chosen in a [FuelTypeActivity].
   *
   * @ {@inheritDoc}
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    FuelType fuelType;

    switch (requestCode) {
      case (ACTIVITY_INTENT_CHOOSE_FUEL_TYPE):
        if (resultCode == Activity.RESULT_OK) {
          // The chosen type comes in the "model" extra; loadStats ignores a null value.
          fuelType = data.getParcelableExtra("model");

          loadStats(fuelType);
        }
        break;
      default:
        break;
    }
  }



  private void loadStats(FuelType newFuelType) {

    // A reload happens only when the chosen id differs from the app's current fuel type id, and
    // the chosen type then becomes the current one. Choosing the same type does nothing.
    if (newFuelType != null && !newFuelType.getId().equals(app.getCurrentFuelType().getId())) {
      app.setCurrentFuelType(newFuelType);
      app.savePreferences(this);
      actionBar.setTitle(newFuelType.getName());
      setTitle(newFuelType.getName());

      // For a group type no request is made, and only the empty frame is shown.
      if (newFuelType.isGroup()) {
        flEmpty.setVisibility(View.VISIBLE);
        llContainer.setVisibility(View.GONE);
      }
      else {
        flEmpty.setVisibility(View.GONE);
        llContainer.setVisibility(View.VISIBLE);

        // Pages that already exist are cleared now, because their new data arrives only when
        // onDownloadedData runs.
        if (fragNational != null) { fragNational.resetUI(); }
        if (fragRegional != null) { fragRegional.resetUI(); }
        if (fragFavorites != null) { fragFavorites.resetUI(); }

        String params = "http://api.example/fuelapi.php?Method=getFullStats";
        params += "&fuel_type=" + newFuelType.getId();
        params += "&region_id=" + app.currentRegionId;
        params += "&favs=" + app.getFavoriteHTTPParam();

        task = new DownloadJsonTask(this);
        task.execute(params);

        Log.i("[StatsActivity/loadStats] Stats URL: " + params);
      }
    }
  }


  @Override
  protected void onDestroy() {
    // Only a task still in RUNNING state is cancelled, and cancel(true) also interrupts its worker
    // thread.
    if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
      task.cancel(true);
    }

    super.onDestroy();
  }



  @Override
  public void onDownloadedData(JSONObject result) {
    // The spinner is hidden first, so it stops whether or not parsing succeeds.
    setSupportProgressBarIndeterminateVisibility(false);

    try {
      // Expected shape: data holds station_data (an array) plus national, regional and favorites
      // objects. A missing key throws JSONException, which is only logged, and every category
      // after that point keeps its earlier value.
      JSONObject data = result.getJSONObject("data");
      JSONArray jsonStations  = data.getJSONArray("station_data");
      JSONObject jsonDataNational = data.getJSONObject("national");
      JSONObject jsonDataRegional = data.getJSONObject("regional");
      JSONObject jsonDataFavorites = data.getJSONObject("favorites");

      // Add the stations to the internal hashMap
      for (int i = 0; i < jsonStations.length(); i++) {
        JSONObject jo = jsonStations.getJSONObject(i);
        Station station = VivagasJSONParser.parseStation(jo);
        stations.put(station.getID(), station);
      }

      topNational = VivagasJSONParser.parseTopCategory(jsonDataNational, stations);
      topNational.setTitle("Nacional");

      // A fragment not created yet gets this data later, when getItem builds it from topNational.
      // One already shown, as a restored page is, is cleared first.
      if (fragNational != null) {
        fragNational.resetUI();
        fragNational.setTopCategory(topNational);
      }

      topRegional = VivagasJSONParser.parseTopCategory(jsonDataRegional, stations);
      topRegional.setTitle("Distrito");

      if (fragRegional != null) {
        fragRegional.resetUI();
        fragRegional.setTopCategory(topRegional);
      }

      topFavorites = VivagasJSONParser.parseTopCategory(jsonDataFavorites, stations);
      topFavorites.setTitle("Favoritos");

      if (fragFavorites != null) {
        fragFavorites.resetUI();
        fragFavorites.setTopCategory(topFavorites);
      }

    }
    catch (JSONException e) {
      Log.e("PARSER", "[StatsActivity/onDownloadedData] " + e.getMessage());
      e.printStackTrace();
    }
    catch (Exception e) {
      // Any other failure, such as a null result causing a NullPointerException at
      // result.getJSONObject, shows the download error and closes the screen.
      Log.e("[StatsActivity/onPostExecute] Exception: " + e.getMessage());
      Toast.makeText(StatsActivity.this, getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
      finish();
    }
  }


  /**
   * A FragmentPagerAdapter keeps its fragments in the fragment manager and calls getItem only for
   * a position that has no fragment yet.
   */
  class StatsPagerAdapter extends FragmentPagerAdapter {

    public StatsPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {

      StatsFragment fragment = null;
      Log.w("getItem : " + position);

      // getCount limits positions to 0 through 2, so the null fallback is never returned.
      switch(position) {
        case 0:
          fragment = StatsFragment.newInstance(topNational);
          fragNational = fragment;
          break;
        case 1:
          fragment = StatsFragment.newInstance(topRegional);
          fragRegional = fragment;
          break;
        case 2:
          fragment = StatsFragment.newInstance(topFavorites);
          fragFavorites = fragment;
          break;
      }

      return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // A page that the fragment manager restores skips getItem, so it is recorded here too.
      Object fragment = super.instantiateItem(container, position);
      if (position == 0) fragNational = (StatsFragment) fragment;
      else if (position == 1) fragRegional = (StatsFragment) fragment;
      else fragFavorites = (StatsFragment) fragment;
      return fragment;
    }

    @Override
    public int getCount() {
      return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // The region tab shows the current region's name in upper case, and falls back to "DISTRITO"
      // when app.getRegion finds no region.
      if (position == 1) {
        Region region = app.getRegion(app.currentRegionId);
        if (region != null)
          return region.getName().toUpperCase();
      }

      return titles[position];
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
      ((ViewPager) container).removeView((View) object);
    }
  }
}
