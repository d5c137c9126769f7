/*
 * Abstract base for the screens that fetch fuel stations from a web service and show them as a
 * list or a map. onCreate reads the sort option and filters from the launching intent, fills unset
 * filters from the application's current settings, and collects them in httpParams. onResume
 * either re-renders stations already held or starts a DownloadJsonTask with a query built from
 * those params. The downloaded JSON arrives in onDownloadedData, which appends parsed stations to
 * the stations list and replaces latitude and longitude with the location the response reports.
 * Subclasses extend onDownloadedData and implement bindEvents to render. The static createIntent
 * overloads build the intents that carry these filters between screens.
 */
package pt.taltero.vivagas.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.VivagasApplication;
import pt.taltero.vivagas.activity.base.BaseActivity;
import pt.taltero.vivagas.activity.interfaces.IDownloadJSONActivity;
import pt.taltero.vivagas.activity.interfaces.IStationsActivity;
import pt.taltero.vivagas.models.FuelType;
import pt.taltero.vivagas.models.Station;
import pt.taltero.vivagas.ui.adapters.StationAdapter;
import pt.taltero.vivagas.utils.DownloadJsonTask;
import pt.taltero.vivagas.utils.Log;
import pt.taltero.vivagas.utils.UtilNetwork;
import pt.taltero.vivagas.utils.VivagasJSONParser;

/**
 * Subclasses must provide bindEvents. onResume calls it directly when stations are already loaded,
 * so it must work without a fresh download.
 */
public abstract class StationsActivity extends BaseActivity implements IDownloadJSONActivity, IStationsActivity {

	/**
	 * String constants for use while handling any fuel station http data
	 * related with preferences or any other request criteria
	 */
	public static final String FILTER_NAME_SORT = "option";
	/**
	 * These keys serve twice: createIntent writes them as intent extras and onCreate reads them
	 * back, and they are also the query parameter names stored in httpParams. FILTER_NAME_SORT is
	 * used only as an intent key and never goes into the query.
	 */
	public static final String FILTER_NAME_LATITUDE = "latitude";
	public static final String FILTER_NAME_LONGITUDE = "longitude";
	public static final String FILTER_NAME_RADIUS = "distance";
	public static final String FILTER_NAME_OPEN_NOW = "open_only";
	public static final String FILTER_NAME_FUEL_TYPE = "fuel_type";
	public static final String FILTER_NAME_BRANDS = "brands";
	public static final String FILTER_NAME_SERVICES = "services";
	public static final String FILTER_NAME_LOCAL = "location_id";
	public static final String FILTER_NAME_STATIONS = "stations";
	
	/**
	 * Defines sorting parameters:
	 *   - order by closer
	 *   - order by cheaper
	 *   - order by smart
	 */
	protected int option;
	
	/**
	 * Filter values
	 */
	int radius;
	/**
	 * These are set once in onCreate. latitude and longitude are later overwritten by
	 * onDownloadedData with the response's location, so the map camera and the map intent use that
	 * location.
	 */
	double latitude, longitude;
	boolean openNow;
	/**
	 * Never left null or empty after onCreate. A missing value falls back to the id of the
	 * application's current fuel type.
	 */
	String fuelTypes;
	String brands;
	String services;
	String locationId;
	
	/**
	 * ArrayList of stations fetched via network.
	 */
	protected ArrayList<Station> stations = new ArrayList<Station>();

    /**
     * These are assigned in onCreateOptionsMenu and stay null until the menu is created.
     * Subclasses call super there first and then hide the item for their own screen.
     */
    MenuItem miList;
    MenuItem miMap;
	
	/**
	 * The task is kept so onDestroy can cancel a download that is still running.
	 */
	DownloadJsonTask task;
	
	/**
	 * This is a HashMap, so the order of parameters in the query string is unspecified. It is
	 * filled only in onCreate, and every value put here is non-null.
	 */
	HashMap<String, String> httpParams = new HashMap<String, String>();

	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before any content is added. That is why this call
		// comes before super.onCreate and before any setContentView in subclasses. It enables the
		// progress spinner shown during the download.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        
        //If no available connection, display an error toast and finish the activity
        if(!UtilNetwork.isConnected(this)) {
            // finish() does not return from onCreate, so the filter setup below still runs.
            // onResume checks connectivity again before it downloads.
            Toast.makeText(this, getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            finish();
        }
        
        //Processes intent with filtering sets
        Intent intent = getIntent();
        
        //Defines sorting option
        option = intent.getIntExtra(FILTER_NAME_SORT, StationAdapter.OPTION_DISTANCE);
        
        //Filter values processed from intent
        radius = intent.getIntExtra(FILTER_NAME_RADIUS, app.currentRadius);
        // These fixed defaults apply only when the intent carries no coordinates. They are sent
        // only when no location id is given.
        latitude = intent.getDoubleExtra(FILTER_NAME_LATITUDE, VivagasApplication.COUNTRY_LAT);
        longitude = intent.getDoubleExtra(FILTER_NAME_LONGITUDE, VivagasApplication.COUNTRY_LNG);
        // Radius and the open-only flag default to the application's current settings rather than
        // to constants.
        openNow = intent.getBooleanExtra(FILTER_NAME_OPEN_NOW, app.currentOnlyOpened);
        fuelTypes = intent.getStringExtra(FILTER_NAME_FUEL_TYPE);
        brands = intent.getStringExtra(FILTER_NAME_BRANDS);
        services = intent.getStringExtra(FILTER_NAME_SERVICES);
        locationId = intent.getStringExtra(FILTER_NAME_LOCAL);
        
        //Check if default values should be loaded for empty filtering parameters
        if(fuelTypes == null || fuelTypes.length() == 0) {
        	// An absent or empty fuel type falls back to the application's current fuel type. This
        	// keeps a value in the fuel_type parameter.
        	fuelTypes = app.getCurrentFuelType().getId();
        }
        // Null strings become "" so that URLEncoder.encode in buildQueryString gets a value.
        // Brands and services are still sent, as empty parameters.
        if(brands == null) brands="";
        if(services == null) services="";
        if(locationId == null) locationId="";
        
        
        //Adds filter paramters to generic hash map for future query
        httpParams.put(FILTER_NAME_OPEN_NOW, openNow ? "1" : "0");
        
        httpParams.put(FILTER_NAME_FUEL_TYPE, fuelTypes);
        
        httpParams.put(FILTER_NAME_RADIUS, Integer.toString(radius));
            
        // locationId was turned into "" above, so only the empty test matters here. With no
        // location id the search is by coordinates. Otherwise only location_id is sent and the
        // coordinates are left out.
        if(locationId == null || locationId.length() == 0) {
            httpParams.put(FILTER_NAME_LATITUDE, Double.toString(latitude));
            httpParams.put(FILTER_NAME_LONGITUDE, Double.toString(longitude));
        } else {
            httpParams.put(FILTER_NAME_LOCAL, locationId);
        }

        httpParams.put(FILTER_NAME_BRANDS, brands);
        httpParams.put(FILTER_NAME_SERVICES, services);
        
        //Prepares station array for future stations
        if (stations == null) stations = new ArrayList<Station>();
        
        ArrayAdapter<FuelType> spinnerArrayAdapter = new ArrayAdapter<FuelType>(this, R.layout.support_simple_spinner_dropdown_item);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        //Iterates database FuelTypes to fill the adapter options
        for (Iterator<FuelType> it = app.getDbFuelTypes().values().iterator(); it.hasNext();) {
        	FuelType fuelType = it.next();
        	spinnerArrayAdapter.add(fuelType);
        }

        FuelType current = app.getCurrentFuelType();

        // Without a current fuel type the default title is kept.
        if(current != null) {
        	actionBar.setTitle(current.getName());
        	setTitle(current.getName());
        } 

    }
    
    @Override
    protected void onDestroy() {
        // The task is cancelled only while it is RUNNING. cancel(true) may interrupt the
        // background download, which keeps a late result from reaching a destroyed activity.
        if(task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	//In case scenario of activity change (without a full Activity recreation)
    	//temporary stored contents can be processed instead of invoking
        //and waiting for a new http response
    	
    	if(stations.size() > 0 ) {
    		// stations live as long as this activity instance, so coming back to it re-renders
    		// from memory and skips the network.
    		bindEvents();
            Log.i("Already have content");
    	} else if(task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
    		// A download still on its way is left to finish rather than started twice.
    		//Invokes Async download
            Log.i("Need to download");
    		// Connectivity is checked again here, since onCreate's check does not stop the
    		// activity from reaching onResume.
    		if(UtilNetwork.isConnected(this)) {

    		      // The spinner stays on until onDownloadedData hides it, or until the map's
    		      // bindEvents does.
    		      setSupportProgressBarIndeterminateVisibility(true);
    		      setSupportProgressBarIndeterminate(true);

    		      task = new DownloadJsonTask(this);
    		      // The request joins the fixed method parameter with the URL-encoded filter pairs
    		      // from buildQueryString.
    		      task.execute("http://api.fuelprices.example/fuelapi.php?Method=getFuelStations&" + buildQueryString());
    		      Log.i("[StationListActivity/onCreate] Station URL: http://api.fuelprices.example/fuelapi.php?Method=getFuelStations&" + buildQueryString());
    		      
    		    } else {
    		      showError(getResources().getString(R.string.error_network));
    		    }
    	}
                
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_stations, menu);
        
        // These items are cached for subclasses, which hide the one for the screen already
        // showing.
        miList = menu.findItem(R.id.menu_list);
        miMap = menu.findItem(R.id.menu_map);
        
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
	    switch (item.getItemId()) {
	    case R.id.menu_map:
	    	// Only the sort option, coordinates, radius and openNow are passed on. The map
	    	// screen's onCreate therefore falls back to the current fuel type and to empty brands,
	    	// services and location id. The coordinates may already be those returned by the last
	    	// response.
	    	Intent intent = createIntent(this, StationsMapActivity.class, option, latitude, longitude, radius, openNow);
			startActivity(intent);
	    	break;
	    case R.id.menu_list:
	    	// The list item only closes this screen and does not start a new list activity.
	    	finish();
	      break;
	    default:
	      break;
	    }
	    
	    return super.onOptionsItemSelected(item);
}
	
	@Override
	public void onDownloadedData(JSONObject result) {
    	// The spinner is hidden before parsing, so it also stops when parsing fails.
    	setSupportProgressBarIndeterminateVisibility(false);
    	
	    try {
	      // The expected shape is {"data": {"stations": [...], "location": {"latitude": "...",
	      // "longitude": "..."}}}. Any missing key throws JSONException.
	      JSONObject jsonData = result.getJSONObject("data");

	      JSONArray jsonStations = jsonData.getJSONArray("stations");
	      for(int i=0; i<jsonStations.length(); i++) {
	    	  JSONObject jsonStation = jsonStations.getJSONObject(i);
	    	
	    	  Station station = VivagasJSONParser.parseStation(jsonStation);
	    	  
	    	  // Each station is appended to the existing list object, and nothing clears the list
	    	  // first.
	    	  stations.add(station);
	      }
		  
	      Log.i("JSONSTATIONS:" + jsonStations.length());
	      Log.i("STATIONS:" + stations.size());
		  
	      JSONObject jsonLocation = jsonData.getJSONObject("location");
	      
	      // Coordinates arrive as strings and are parsed here. A non-numeric value throws
	      // NumberFormatException, which the second catch handles.
	      latitude = Double.parseDouble(jsonLocation.getString("latitude"));
	      longitude = Double.parseDouble(jsonLocation.getString("longitude"));
	      
	    } catch (JSONException e) {
	      // A JSON shape error keeps the activity open and shows an error. Any other exception,
	      // such as a bad coordinate or a null result, shows a toast and closes the screen.
	      // Stations parsed before the failure stay in the list in both cases.
	      Log.e("[DonwloadStationTask/onPostExecute] JSONException: " + e.getMessage());
	      showError(getResources().getString(R.string.error_download));
	    } catch (Exception e) {
	      Log.e("[DonwloadStationTask/onPostExecute] Exception: " + e.getMessage());
	      Toast.makeText(this, getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
	      finish();
	    }
	
	  }

	/**
	 * Creates a new intent with the specified class. Use this method to change
	 * the current activity.
	 * 
	 * @param context Context of the activity.
	 * 
	 * @param class1 Class of the activity to change.
	 * 
	 * @param order Specifies the sorting order.
	 * 
	 * @return Intent that can be passed to startActivity() method.
	 */
	public static Intent createIntent(Context context, Class<?> class1, int order) {
		// Centres the search on the application's current location, which must not be null here.
		VivagasApplication app = VivagasApplication.instance();
		return createIntent(context, class1, order, app.getCurrentLocation().getLatitude(), app.getCurrentLocation().getLongitude());
	}
	
	/**
	 * Creates a new intent with the specified class. Use this method to change
	 * the current activity.
	 * 
	 * @param context Context of the activity.
	 * 
	 * @param class1 Class of the activity to change.
	 * 
	 * @param order Specifies the sorting order.
	 * 
	 * @param latitude Latitude of the fuel station search
	 * 
	 * @param longitude Longitude of the fuel station search
	 * 
	 * @return Intent that can be passed to startActivity() method.
	 */
	public static Intent createIntent(Context context, Class<?> class1, int order, double latitude, double longitude) {
		VivagasApplication app = VivagasApplication.instance();
		// Radius and the open-only flag come from the application's current settings.
		return createIntent(context, class1, order, latitude, longitude, app.currentRadius, app.currentOnlyOpened);
	}
	
	/**
	 * Creates a new intent with the specified class. Use this method to change
	 * the current activity.
	 * 
	 * @param context Context of the activity.
	 * 
	 * @param class1 Class of the activity to change.
	 * 
	 * @param order Specifies the sorting order.
	 * 
	 * @param latitude Latitude of the fuel station search
	 * 
	 * @param longitude Longitude of the fuel station search
	 * 
	 * @param filter_distance Searching radius
	 * 
	 * @param filter_only_open Define if closed stations should/must be excluded.
	 * 
	 * @return Intent that can be passed to startActivity() method.
	 */
	public static Intent createIntent(Context context, Class<?> class1, int order, double latitude, double longitude, int filter_distance, boolean filter_only_open) {
		// Only five extras are set. The receiving activity's onCreate supplies defaults for fuel
		// type, brands, services and location id.
		Intent intent = new Intent(context, class1);
		
	    intent.putExtra(FILTER_NAME_SORT, order);
	    
	    intent.putExtra(FILTER_NAME_LATITUDE, latitude);
	    intent.putExtra(FILTER_NAME_LONGITUDE, longitude);
	    intent.putExtra(FILTER_NAME_RADIUS, filter_distance);
	    intent.putExtra(FILTER_NAME_OPEN_NOW, filter_only_open);
	    
	    return intent;
	}
	
	  /**
	   * Joins httpParams as key=value pairs separated by "&", encoding only the values as UTF-8
	   * form data. For example, {open_only: "1", distance: "10"} gives "open_only=1&distance=10"
	   * in hash order, and a space in a value becomes "+". UTF-8 must be supported by every Java
	   * platform, so the catch is not expected to run.
	   */
	  private String buildQueryString() {
		  String query = "";
		  
		  Set<String> keys = httpParams.keySet();
		  for(Iterator<String> it=keys.iterator();(it.hasNext()); ) {
			  String key = it.next();
			 
			  try {
				query += key + "=" + URLEncoder.encode(httpParams.get(key), "utf-8");
				
				// The separator is added only when another key follows, so the query never ends
				// with "&".
				if(it.hasNext())
					  query += "&";
				
			  } catch (UnsupportedEncodingException e) {
				  Log.e("[StationActivity/buildQueryString]" + e.getMessage());
			  }
		  }
		  
		  return query;
	  }
	
	
	
}
