/*
 * Shows the downloaded stations in three swipeable pages with a page indicator, each page a
 * StationListFragment sorted a different way. onCreate builds the pager and selects the page
 * matching the requested sort option. The pager adapter creates fragments on demand and records
 * them in fields, so onDownloadedData can hand them the stations once the download ends. When the
 * download yields no stations, the whole container is replaced by a message view.
 */
package pt.taltero.vivagas.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.viewpagerindicator.PageIndicator;

import org.json.JSONObject;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.ui.adapters.StationAdapter;
import pt.taltero.vivagas.ui.fragments.StationListFragment;
import pt.taltero.vivagas.ui.views.MessageView;

public class StationsListActivity extends StationsActivity {
	
	/**
	 * Titles are indexed by page. Page 0 is built with sort option 2 (cheaper), page 1 with option
	 * 1 (closer) and page 2 with option 3 (smart), following getItem.
	 */
	private static final String[] titles = new String[]{"+ BARATO", "+ PERTO", "INTELIGENTE"};
	
	ViewPager listPager;
	PageIndicator indicator;
	StationsListPagerAdapter listPagerAdapter;
	
	LinearLayout llContainer;
	
	/**
	 * Each field is set when the pager creates or restores that page. Pages the pager has not built
	 * yet stay null, and they get the station list through newInstance when they are built.
	 */
	StationListFragment fragCloser;
	StationListFragment fragCheaper;
	StationListFragment fragSmart;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_viewpager);

        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        
        listPagerAdapter = new StationsListPagerAdapter(getSupportFragmentManager());
        
        listPager = (ViewPager) findViewById(R.id.pager);
        listPager.setAdapter(listPagerAdapter);

        indicator = (PageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(listPager);
        
        // Sort option 1 = closer, 2 = cheaper, 3 = smart
        switch(option) {
    	// Sort options map to pages as 1 to page 1, 2 to page 0 and 3 to page 2. Any other option
    	// leaves the pager on its first page.
    	case StationAdapter.OPTION_DISTANCE:
    		indicator.setCurrentItem(1);
    		break;
    	case StationAdapter.OPTION_PRICE:
    		indicator.setCurrentItem(0);
    		break;
    	case StationAdapter.OPTION_SMART:
    		indicator.setCurrentItem(2);
    		break;
    	}
    }
	
	@Override
	public void onDownloadedData(JSONObject result) {
		super.onDownloadedData(result);
		
		if(stations.size() == 0) {
			String errorEmptyStations = getResources().getString(R.string.empty_stations);
			// A current location of exactly 0,0 is taken to mean it was never detected, so a hint
			// to check the device location settings is added to the message.
			if(app.getCurrentLocation().getLatitude() == 0 && app.getCurrentLocation().getLongitude() == 0) {
				errorEmptyStations +="\n\n\nParece que sua localização não foi detectada correctamente. Verifique as definições de localização do seu dispositivo e tente novamente!";
			}
			
			MessageView msgView = new MessageView(this, null);
				
			msgView.tvMsg.setText(errorEmptyStations);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Removing all views drops the pager and indicator as well, so the message fills the
			// container.
			llContainer.removeAllViews();
			llContainer.addView(msgView, params);

		} else {
			// Each fragment is updated only if the pager has created it. The others receive the
			// list later through newInstance.
			if(fragCloser != null)
				fragCloser.setStations(stations);
			if(fragCheaper != null)
				fragCheaper.setStations(stations);
			if(fragSmart != null)
				fragSmart.setStations(stations);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // miList was assigned by the super call. It is hidden because this screen already shows
        // the list.
        miList.setVisible(false);

		return true;
	}
	
	class StationsListPagerAdapter extends FragmentPagerAdapter {

		public StationsListPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// This returns null for positions outside 0 to 2, but getCount limits positions to the
			// three titles.
			StationListFragment fragment = null;
			switch(position) {
			case 0:
				fragment = StationListFragment.newInstance(stations, StationAdapter.OPTION_PRICE);
				fragCheaper = fragment;
				break;
			case 1:
				fragment = StationListFragment.newInstance(stations, StationAdapter.OPTION_DISTANCE);
				fragCloser = fragment;
				break;
			case 2:
				fragment = StationListFragment.newInstance(stations, StationAdapter.OPTION_SMART);
				fragSmart = fragment;
				break;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page that the fragment manager restores skips getItem, so it is recorded here too.
			Object fragment = super.instantiateItem(container, position);
			if(position == 0) fragCheaper = (StationListFragment) fragment;
			else if(position == 1) fragCloser = (StationListFragment) fragment;
			else fragSmart = (StationListFragment) fragment;
			return fragment;
		}

		@Override
	    public int getCount() {
			return titles.length;
	    }
		
		@Override
		public CharSequence getPageTitle(int position) {
		  return titles[position];
		}
		
		@Override
	    public void destroyItem(View container, int position, Object object) {
	      ((ViewPager) container).removeView((View) object);
	    }

	}

	/**
	 * The base onResume calls this when stations are already held. It does nothing here because
	 * the fragments were given the list when created or in onDownloadedData.
	 */
	@Override
	public void bindEvents() {
		// Fragments receive the stations in onDownloadedData
	}
}
