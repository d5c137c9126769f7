/*
 * Base for screens with a slide-out navigation drawer. onCreate loads activity_base_menu, styles
 * the action bar, caches the wrapper and message views, and ties an ActionBarDrawerToggle to the
 * DrawerLayout. While menuVisible is true it also wires each entry of the sv_menu panel to open a
 * screen through startIntentFromMenu. The home button then toggles the drawer, onPostCreate and
 * onConfigurationChanged keep the toggle in step, and menu navigation finishes the current screen
 * unless it is MenuActivity.
 */
package pt.taltero.vivagas.activity.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.activity.AboutActivity;
import pt.taltero.vivagas.activity.FavoritesActivity;
import pt.taltero.vivagas.activity.MenuActivity;
import pt.taltero.vivagas.activity.SearchActivity;
import pt.taltero.vivagas.activity.SettingsActivity;
import pt.taltero.vivagas.activity.StationsActivity;
import pt.taltero.vivagas.activity.StationsListActivity;
import pt.taltero.vivagas.activity.StatsActivity;
import pt.taltero.vivagas.ui.adapters.StationAdapter;
import pt.taltero.vivagas.utils.UtilAnalytics;

public class BaseMenuActivity extends BaseAppActivity {

    public static final String TAG = BaseMenuActivity.class.getSimpleName();
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    ScrollView menu;
    /**
     * Read in onCreate and onOptionsItemSelected: true enables the drawer indicator, wires the
     * entries and makes home toggle the drawer; false hides the up arrow and makes home act as
     * back.
     */
    boolean menuVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede every findViewById below, which expect base_wrapper, base_msg,
        // drawer_layout and sv_menu; a missing id yields null and the later calls throw.
        setContentView(R.layout.activity_base_menu);

        // Set action bar
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getTitle());
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0f);
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        }

        baseWrapper = (RelativeLayout) findViewById(R.id.base_wrapper);
        baseMsgTextView = (TextView) findViewById(R.id.base_msg);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The two string ids are the open and close accessibility descriptions; both overrides
        // only forward to super, so drawer events get the toggle's default handling.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.menu_closer) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // The toggle follows the drawer opening and closing to animate its indicator;
        // setDrawerListener holds a single listener, so a later call replaces this one.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        if (menuVisible) {
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            // menu is assigned only in this branch, and toggleMenu hands it to the DrawerLayout,
            // so with menuVisible false it stays null.
            menu = (ScrollView) findViewById(R.id.sv_menu);
            menu.setAlpha(1f);
            menu.findViewById(R.id.slide_tv_closer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = StationsActivity.createIntent(BaseMenuActivity.this,
                            StationsListActivity.class, StationAdapter.OPTION_DISTANCE);
                    startIntentFromMenu(intent);
                }
            });
            menu.findViewById(R.id.slide_tv_cheaper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = StationsActivity.createIntent(BaseMenuActivity.this,
                            StationsListActivity.class, StationAdapter.OPTION_PRICE);
                    // Unlike the slide_tv_closer entry, this one also stores OPTION_PRICE under
                    // FILTER_NAME_SORT besides passing it to createIntent.
                    intent.putExtra(StationsActivity.FILTER_NAME_SORT, StationAdapter.OPTION_PRICE);
                    startIntentFromMenu(intent);
                }
            });
            menu.findViewById(R.id.slide_tv_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseMenuActivity.this, SearchActivity.class);
                    startIntentFromMenu(intent);
                }
            });
            menu.findViewById(R.id.slide_tv_fav).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseMenuActivity.this, FavoritesActivity.class);
                    startIntentFromMenu(intent);
                }
            });
            menu.findViewById(R.id.slide_tv_stats).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseMenuActivity.this, StatsActivity.class);
                    startIntentFromMenu(intent);
                }
            });
            menu.findViewById(R.id.slide_tv_settings).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseMenuActivity.this, SettingsActivity.class);
                    startIntentFromMenu(intent);
                }
            });
            menu.findViewById(R.id.slide_tv_about).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseMenuActivity.this, AboutActivity.class);
                    startIntentFromMenu(intent);
                }
            });
        } else {
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
        // BaseAppActivity.onCreate already sent a screen view with the same class name, so each
        // creation of a menu screen reports two.
        UtilAnalytics.sendScreenView(this, getClass().getSimpleName());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the saved state is restored, so the indicator matches whether the drawer is
        // open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // super already requests portrait through BaseAppActivity; the toggle needs the new
        // configuration to refresh its indicator.
        mDrawerToggle.onConfigurationChanged(newConfig);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home either toggles the drawer or goes back, yet the method always returns super's
        // result, so home is still passed on afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (menuVisible) {
                    toggleMenu();
                } else {
                    onBackPressed();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void toggleMenu() {
        if (mDrawerLayout.isDrawerOpen(menu)) {
            mDrawerLayout.closeDrawer(menu);
        } else {
            mDrawerLayout.openDrawer(menu);
        }
    }

    public void startIntentFromMenu(Intent intent) {
        startActivity(intent);
        // Finishing replaces the current screen with the target instead of stacking it;
        // MenuActivity is kept, so it stays beneath the screen it opens.
        if (!(this instanceof MenuActivity)) {
            finish();
        }
    }
}
