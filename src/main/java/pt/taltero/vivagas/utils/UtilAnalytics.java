/*
 * Sends screen views and events to the analytics Tracker held by the VivagasApplication, using the
 * STATS_SCREEN_ constants as screen names. The event overloads all funnel into the long-valued
 * trackAction, which reports a Crashlytics exception instead of sending when the activity or its
 * application is missing.
 */
package pt.taltero.vivagas.utils;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import pt.taltero.vivagas.VivagasApplication;

public class UtilAnalytics {
    private static final String TAG = "UtilAnalytics";

    /**
     * Views
     */
    public static String STATS_SCREEN_ABOUT                 = "AboutView";
    public static String STATS_SCREEN_ADD_DISCOUNT          = "AddDiscountView";
    public static String STATS_SCREEN_SEARCH_BRANDS         = "SearchBrandsView";
    public static String STATS_SCREEN_DISCOUNT_BRANDS       = "DiscountBrandsView";
    public static String STATS_SCREEN_DISCOUNTS             = "DiscountsView";
    public static String STATS_SCREEN_FAVORITES             = "FavoritesView";
    public static String STATS_SCREEN_FUELHISTORY           = "FuelHistoryView";
    public static String STATS_SCREEN_SEARCH_FUELTYPES      = "SearchFuelTypesView";
    public static String STATS_SCREEN_SEARCH_LOCATION       = "SearchLocationView";
    public static String STATS_SCREEN_PRICE_LIST            = "PriceListView";
    public static String STATS_SCREEN_PRICE_MAP             = "PriceMapView";
    public static String STATS_SCREEN_PRICES                = "PricesView";
    public static String STATS_SCREEN_SEARCH                = "SearchView";
    public static String STATS_SCREEN_SEARCH_SERVICES       = "SearchServicesView";
    public static String STATS_SCREEN_SETTINGS_FUEL_TYPE    = "SettingsFuelTypeView";
    public static String STATS_SCREEN_SETTINGS_REGION       = "SettingsRegionView";
    public static String STATS_SCREEN_SETTINGS              = "SettingsView";
    public static String STATS_SCREEN_SETTINGS_SMART        = "SmartModeView";
    public static String STATS_SCREEN_SPLASH                = "SplashView";
    public static String STATS_SCREEN_STATION_DETAIL        = "StationDetailView";
    public static String STATS_SCREEN_STATS_DETAIL          = "StatsDetailView";
    public static String STATS_SCREEN_STATS                 = "StatsView";

    /**
     * The activity's application must be a VivagasApplication or the cast throws; the screen name
     * is set on the shared tracker before the hit is built and sent.
     */
    public static void sendScreenView(Activity activity, String screenName){
        Tracker t = ((VivagasApplication) activity.getApplication()).getTracker();
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Sends the event with value 0, which the final overload treats as no value.
     */
    public static void trackAction(Activity activity, String action, String category, String label) {
        trackAction(activity, action, category, label, 0);
    }

    /**
     * The cast to long truncates toward zero, so 2.9f is sent as 2 and 0.5f as 0, which then
     * counts as no value.
     */
    public static void trackAction(Activity activity, String action, String category, String label, float value) {
        trackAction(activity, action, category, label, (long)value);
    }
    
    public static void trackAction(Activity activity, String action, String category, String label, long value) {

        // Any of these being null skips the event; the logged exception names the category and
        // action so the failed call can still be traced.
        if (activity == null || activity.getApplicationContext() == null || activity.getApplication() == null) {
            Crashlytics.logException(new Exception("Bad tracking action: " + category + " :: " + action));
        } else {
            Tracker t = ((VivagasApplication) activity.getApplication()).getTracker();

            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setAction(action);
            builder.setCategory(category);

            builder.setLabel(label);
            // Zero and negative values are left off the event, so only positive amounts reach
            // analytics.
            if (value > 0) {
                builder.setValue(value);
            }

            t.send(builder.build());
        }
    }
}
