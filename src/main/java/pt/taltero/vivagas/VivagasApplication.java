/*
 * Holds shared app-wide state: lookup tables of fuel types, cities, regions, brands, localities
 * and services keyed by id, the user's current search and car settings, and the favourite
 * stations. Callers fill the tables through the insert methods before calling loadPreferences,
 * because it resolves the saved fuel type and applies brand discounts against those tables.
 * Settings, user variables and favourites each round-trip through the default SharedPreferences by
 * a load/save pair that shares key names. Other code reaches the object through instance(), which
 * onCreate points at the running Application.
 */
package pt.taltero.vivagas;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import pt.taltero.vivagas.models.Brand;
import pt.taltero.vivagas.models.City;
import pt.taltero.vivagas.models.FuelSuperType;
import pt.taltero.vivagas.models.FuelType;
import pt.taltero.vivagas.models.Locality;
import pt.taltero.vivagas.models.Region;
import pt.taltero.vivagas.models.Service;
import pt.taltero.vivagas.models.Station;
import pt.taltero.vivagas.utils.Log;

public class VivagasApplication extends Application {

	/**
	 * Set by onCreate; until then it is null, or whatever object instance() built itself.
	 */
	private static VivagasApplication instance;

	public final static String TAG = VivagasApplication.class.getSimpleName();

	/**
	 * Returns the object stored by onCreate, or builds and keeps one with the plain constructor if
	 * none is stored yet.
	 */
	public static VivagasApplication instance() {
		if(instance == null) {
			instance = new VivagasApplication();
		}
		return instance;
	}

	/**
	 * Ends every id in the saved favourites string, for example "12---34---".
	 */
	public static final String FAVORITE_SEPARATOR = "---";
	public static final int CONFIG_SUPPLY_MAX_VALUE = 100;
	public static final int CONFIG_DEFAULT_RADIUS = 10;
	public static final boolean CONFIG_DEFAULT_ONLY_OPEN = false;
	public static final int CONFIG_CONSUMPTION_MAX_VALUE = 25;

	/**
	 * Each service URL adds a Method query parameter to this base, and WS_URL_ABOUT also adds
	 * os=android.
	 */
	public static final String WS_URL_BASE = "http://www.fuelservice.example/";
	public static final String WS_URL_INITDATA = WS_URL_BASE+"fuelapi.php?Method=getInitData";
	public static final String WS_URL_HISTORY = WS_URL_BASE+"fuelapi.php?Method=getFuelHistory";
	public static final String WS_URL_STATIONS = WS_URL_BASE+"fuelapi.php?Method=getFuelStations";
	public static final String WS_URL_STATS = WS_URL_BASE+"fuelapi.php?Method=getFullStats";
	public static final String WS_URL_FAVORITES = WS_URL_BASE+"fuelapi.php?Method=getFavoriteStations";
	public static final String WS_URL_ABOUT = WS_URL_BASE+"fuelapi.php?Method=getAboutData&os=android";

	public final static double COUNTRY_LAT = 39.403305;
	public final static double COUNTRY_LNG = -8.214340;
	public final static int COUNTRY_ZOOM = 11;

	/**
	 * Current session settings, reset by setDefaults, read from preferences by loadPreferences and
	 * written back by savePreferences.
	 */
	public Location currentLocation;
	public FuelType currentFuelType;
	public String currentRegionId;
	public float currentCarConsunption;
	public int currentSupply;
	public int currentCarNumberWays;
	public boolean currentOnlyOpened;
	public int currentRadius;
	public String lastUpdate;

	/**
	 * Persisted under "user_reg_id" and "user_version_name" by saveUserVars and read back by
	 * loadUserVars.
	 */
	public String userVersionName = "";
	public String userRegId = "";

	public boolean initDataDownloaded = false;

	/**
	 * Insertion-ordered tables keyed by each item's getId(); the order matters because
	 * loadPreferences falls back to the first fuel type inserted.
	 */
	protected LinkedHashMap<String, FuelSuperType> dbFuelSuperTypes;
	protected LinkedHashMap<String, FuelType> dbFuelTypes;
	protected LinkedHashMap<String, City> dbCities;
	protected LinkedHashMap<String, Region> dbRegions;
	protected LinkedHashMap<String, Brand> dbBrands;
	protected LinkedHashMap<String, Locality> dbLocalities;

	protected LinkedHashMap<String, Service> dbServices;

	/**
	 * Two parallel sets: add and remove update both, but loadFavorites fills only the ids, so
	 * isFavorite can be true while dbFavorites holds no Station for that id.
	 */
	protected Set<Station> dbFavorites;
	protected Set<String> dbFavoriteIds;
	protected boolean favoritesDownloaded;

	protected boolean httpCacheSetted = false;

	/**
	 * Creates every table empty and then runs setDefaults last, so the current fields are never
	 * left unset before preferences load.
	 */
	public VivagasApplication() {
		
		Log.LOG = false;
		Log.TAG = getClass().getSimpleName();

		lastUpdate = "";

		dbFuelSuperTypes = new LinkedHashMap<String, FuelSuperType>();
		dbFuelTypes = new LinkedHashMap<String, FuelType>();
		dbCities = new LinkedHashMap<String, City>();
		dbRegions = new LinkedHashMap<String, Region>();
		dbBrands = new LinkedHashMap<String, Brand>();
		dbLocalities = new LinkedHashMap<String, Locality>();
		dbServices = new LinkedHashMap<String, Service>();

		dbFavorites = new HashSet<Station>();
		dbFavoriteIds = new HashSet<String>();
		favoritesDownloaded = false;

		setDefaults();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Makes instance() return the Application the system created.
		instance = this;
	}

	public void setDefaults() {
		// A fresh Location object is used instead of null, so getCurrentLocation has a value
		// before any real fix arrives.
		currentLocation = new Location("");
		currentOnlyOpened = CONFIG_DEFAULT_ONLY_OPEN;
		currentRadius = CONFIG_DEFAULT_RADIUS;
		currentFuelType = null;
		currentRegionId = null;

		currentCarConsunption=0.0f;
		currentSupply=0;
		currentCarNumberWays=0;
	}

	Tracker mTracker;
	/**
	 * Synchronized so concurrent first calls still create only one tracker, which is then reused.
	 */
	public synchronized Tracker getTracker() {
		if(mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTracker = analytics.newTracker(getResources().getString(R.string.google_analytics_code));
			mTracker.enableAdvertisingIdCollection(true);
		}
		return mTracker;
	}

	/**
	 * Marks the HTTP cache as set up; only the flag is recorded.
	 */
	public void setHTTPCache(Context context) {
		if(!httpCacheSetted) {
			httpCacheSetted = true;
		}
	}


	/**
	 * put replaces any earlier entry with the same id, so inserting the same data twice leaves one
	 * entry.
	 */
	public void insertFuelSuperType(FuelSuperType superType) {
		dbFuelSuperTypes.put(superType.getId(), superType);
	}

	public void insertFuelType(FuelType type) {
		dbFuelTypes.put(type.getId(), type);
	}

	public void insertCity(City city) {
		dbCities.put(city.getId(), city);
	}

	public void insertRegion(Region region) {
		dbRegions.put(region.getId(), region);
	}

	public void insertBrand(Brand brand) {
		dbBrands.put(brand.getId(), brand);
	}

	public void insertLocality(Locality locality) {
		dbLocalities.put(locality.getId(), locality);
	}

	public void insertService(Service service) {
		dbServices.put(service.getId(), service);
	}

	public Brand getBrand(String uid) {
		return dbBrands.get(uid);
	}

	public Locality getLocality(String uid) {
		return dbLocalities.get(uid);
	}

	/**
	 * These getters hand out the live tables, so changes made by callers change the shared state.
	 */
	public HashMap<String, City> getDbCities() {
		return dbCities;
	}

	public City getCity(String uid) {
		return dbCities.get(uid);
	}

	public HashMap<String, Region> getDbRegions() {
		return dbRegions;
	}

	public Region getRegion(String uid) {
		return dbRegions.get(uid);
	}

	public HashMap<String, FuelType> getDbFuelTypes() {
		return dbFuelTypes;
	}

	public LinkedHashMap<String, FuelSuperType> getDbFuelSuperTypes() {
		return dbFuelSuperTypes;
	}

	public HashMap<String, Service> getDbServices() {
		return dbServices;
	}

	public HashMap<String, Brand> getDbBrands() { return dbBrands; }

	public HashMap<String, Locality> getDbLocalities() { return dbLocalities; }

	public Service getService(String uid) {
		return dbServices.get(uid);
	}

	public FuelType getFuelType(String uid) {
		return dbFuelTypes.get(uid);
	}

	public FuelSuperType getFuelSuperType(String uid) {
		return dbFuelSuperTypes.get(uid);
	}

	public FuelType getCurrentFuelType() {
		return currentFuelType;
	}

	public void setCurrentFuelType(FuelType currentFuelType) {
		this.currentFuelType = currentFuelType;
		Log.d("[VivagasApplication] Fuel Type changed: " + currentFuelType);
	}

	public Location getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
		Log.d("[VivagasApplication] Current location changed: " + currentLocation.toString());
	}

	public boolean isFavoritesDownloaded() {
		return favoritesDownloaded;
	}

	public void setFavoritesDownloaded(boolean favoritesDownloaded) {
		this.favoritesDownloaded = favoritesDownloaded;
	}

	/**
	 * Stores both the Station and its id so isFavorite can check ids alone.
	 */
	public void addFavorite(Station station) {
		dbFavorites.add(station);
		dbFavoriteIds.add(station.getID());
	}

	public boolean isFavorite(Station station) {
		return dbFavoriteIds.contains(station.getID());
	}

	public void removeFavorite(Station station) {
		dbFavorites.remove(station);
		dbFavoriteIds.remove(station.getID());
	}

	public Set<Station> getFavorites() {
		return dbFavorites;
	}

	public Set<String> getFavoriteIds() {
		return dbFavoriteIds;
	}

	/**
	 * Adds the saved ids to the set without clearing it first; the set drops any duplicates, and
	 * an empty or missing string adds nothing.
	 */
	public void loadFavorites(Context context) {
		String f_text = PreferenceManager.getDefaultSharedPreferences(context).getString("favorites", "");
		if(f_text!=null && !f_text.equals("")) {
			// Java's split drops trailing empty strings, so "12---34---" gives ["12","34"].
			String[] fids = f_text.split(FAVORITE_SEPARATOR);
			for(int i=0;i<fids.length;i++) {
				// An empty entry appears only when separators are adjacent, as in "12------34",
				// and is skipped.
				if(!fids[i].equals("")) {
					dbFavoriteIds.add(fids[i]);
				}
			}
			Log.i("[VivagasApplication/loadFavorites] Favorites loaded: "+dbFavoriteIds.size()+" :: "+f_text);
		}
	}

	/**
	 * Writes each id from the set, in the set's unspecified iteration order; an empty set saves
	 * "", which loadFavorites reads back as no favourites.
	 */
	public void saveFavorites(Context context) {
		SharedPreferences po = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor poe = po.edit();
		String fp = new String();
		if(dbFavoriteIds.size()>0) {
			Iterator<String> it = dbFavoriteIds.iterator();
			while(it.hasNext()) {
				String fid = it.next();
				// Blank or whitespace-only ids are left out so they never come back as favourites.
				if(fid.length()>0 && !fid.trim().equals("")) {
					fp += fid+FAVORITE_SEPARATOR;
				}
			}
		}
		Log.i("[VivagasApplication/saveFavorites] Favorites saved: "+dbFavoriteIds.size()+" ::: "+fp);
		poe.putString("favorites", fp);
		// commit writes synchronously; its boolean result is not checked.
		poe.commit();
	}

	/**
	 * Must run after the fuel types and brands are inserted, because both the fuel type lookup and
	 * the per-brand discounts read those tables.
	 */
	public void loadPreferences(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		currentOnlyOpened = sharedPreferences.getBoolean("only_open", CONFIG_DEFAULT_ONLY_OPEN);
		currentRadius = sharedPreferences.getInt("radius", CONFIG_DEFAULT_RADIUS);
		currentCarConsunption = sharedPreferences.getFloat("car_consumption", 6.5f);  // default consumption
		currentSupply = sharedPreferences.getInt("car_supply", 45); // default supply
		currentCarNumberWays = sharedPreferences.getInt("smart_number_ways", 2); // default 2 ways
		currentRegionId = sharedPreferences.getString("region_id", "");
		// A missing or unknown id gives null here; the code then falls back to the first fuel type
		// inserted, and stays null only if no fuel types exist.
		currentFuelType = getFuelType(sharedPreferences.getString("fuel_type_id", ""));
		if(currentFuelType==null && dbFuelTypes.values().size()>0) {
			currentFuelType = dbFuelTypes.values().iterator().next();
		}

		Log.i("[VivagasApplication/loadPreferences] Preferences loaded");
		Log.d("currentOnlyOpened: " + currentOnlyOpened);
		Log.d("currentRadius: " + currentRadius);
		Log.d("currentRegionId: " + currentRegionId);
		Log.d("currentCarConsunption: " + currentCarConsunption);
		Log.d("currentSupply: " + currentSupply);
		Log.d("currentCarNumberWays: " + currentCarNumberWays);
		Log.d("currentRegionId: " + currentRegionId);
		// Each brand gets the value stored under "discount_" plus its id, or 0 if none was saved;
		// brands inserted after this call keep their own discount.
		Iterator<String> it = dbBrands.keySet().iterator();
		while(it.hasNext()) {
			Brand brand = dbBrands.get(it.next());
			brand.setDiscount(sharedPreferences.getFloat("discount_" + brand.getId(), 0f));
		}
	}

	/**
	 * Uses the same keys that loadUserVars reads.
	 */
	public void saveUserVars(Context context) {
		Log.i("[VivagasApplication/saveFavorites] Preverences saved");
		SharedPreferences aPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor aPrefEditor = aPref.edit();
		aPrefEditor.putString("user_reg_id", userRegId);
		aPrefEditor.putString("user_version_name", userVersionName);
		aPrefEditor.commit();
	}

	public void loadUserVars(Context context) {
		SharedPreferences aPref = PreferenceManager.getDefaultSharedPreferences(context);
		userRegId = aPref.getString("user_reg_id", "");
		userVersionName = aPref.getString("user_version_name", "");
		Log.i("[VivagasApplication/loadUserVars] === === === USER VARS:");
		Log.i("[VivagasApplication/loadUserVars] userRegId : "+userRegId);
		Log.i("[VivagasApplication/loadUserVars] userVersionName : "+userVersionName);
	}

	/**
	 * Uses the same keys and key names that loadPreferences reads, so a save followed by a load
	 * restores every setting and brand discount.
	 */
	public void savePreferences(Context context) {
		Log.i("[VivagasApplication/saveUserVars] Preverences saved");
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor prefEditor = sharedPreferences.edit();
		Iterator<String> it = dbBrands.keySet().iterator();
		while (it.hasNext()) {
			Brand brand = dbBrands.get(it.next());
			prefEditor.putFloat("discount_" + brand.getId(), brand.getDiscount());
		}
		prefEditor.putString("region_id", currentRegionId);
		prefEditor.putInt("radius", currentRadius);
		prefEditor.putBoolean("only_open", currentOnlyOpened);
		prefEditor.putFloat("car_consumption", currentCarConsunption);
		prefEditor.putInt("car_supply", currentSupply);
		prefEditor.putInt("smart_number_ways", currentCarNumberWays);
		// Needs a non-null currentFuelType, because its id is read here.
		prefEditor.putString("fuel_type_id", currentFuelType.getId());
		prefEditor.commit();
	}

	/**
	 * Joins the favourite ids with "/" and adds no trailing separator: {12, 34} gives "12/34" in
	 * set iteration order, and an empty set gives "".
	 */
	public String getFavoriteHTTPParam() {
		String params = "";
		Iterator<String> favorites = getFavoriteIds().iterator();
		while (favorites.hasNext()) {
			params += favorites.next();
			if (favorites.hasNext()) {
				params += "/";
			}
		}
		return params;
	}

	/**
	 * Keeps each fuel type whose super type id equals the given super type's id, in insertion
	 * order.
	 */
	public ArrayList<FuelType> getFuelTypesOfSuperType(FuelSuperType fuelSuperType){
		ArrayList<FuelType> fuelTypes=new ArrayList<FuelType>() ;
		// Reads the table through instance(), not through this object.
		Collection<FuelType> allFuelTypes=instance().getDbFuelTypes().values();
		Iterator<FuelType> iteratorFuelType=allFuelTypes.iterator();
		while(iteratorFuelType.hasNext()) {
			FuelType ft = iteratorFuelType.next();
			if (ft.getSuperTypeID().equals(fuelSuperType.getId())) {
				fuelTypes.add(ft);
			}
		}
		return fuelTypes;
	}
}
