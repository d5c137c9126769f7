/*
 * Shows the stations in a single ListView under a TabHost with three tabs that re-sort the same
 * list by closeness, price or a smart order. Every tab returns the same ListView as its content,
 * so switching tabs only calls sortAdapter with the option number taken from the tab's tag.
 * bindEvents runs after each download and on resume when stations are already held. It switches
 * between the list and an empty message, rebuilds and sorts the adapter, sends item taps to the
 * detail screen, and selects the tab for the requested option.
 */
package pt.taltero.vivagas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;

import org.json.JSONObject;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.models.Station;
import pt.taltero.vivagas.ui.adapters.StationAdapter;
import pt.taltero.vivagas.ui.views.MessageView;
import pt.taltero.vivagas.utils.UtilView;

public class StationsListTabActivity extends StationsActivity {
	  
	/**
	 * The tags are the sort option numbers as strings, so onTabChanged can parse a tag straight
	 * back into the option passed to sortAdapter.
	 */
	public static final String TAB_OPTION_CLOSER = "1";
	public static final String TAB_OPTION_CHEAPER = "2";
	public static final String TAB_OPTION_SMART = "3";
	
	private TabHost mTabHost;
	
	String[] options = {TAB_OPTION_CLOSER, TAB_OPTION_CHEAPER, TAB_OPTION_SMART};
	
	StationAdapter adapter;
	
	ListView stationsList;
	MessageView msgView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stations_list_tab);

        // This adapter is not attached to the list yet. It gives onTabChanged a non-null adapter
        // before bindEvents replaces it.
        adapter = new StationAdapter(this, android.R.layout.simple_list_item_1, stations, option);
        
        stationsList = (ListView) findViewById(R.id.list_stations);
        
        msgView = (MessageView) findViewById(R.id.mv_empty);
        msgView.tvMsg.setText(R.string.empty_stations);
        
        
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must be called before adding tabs to a TabHost found by id.
        mTabHost.setup();

    	  TabHost.TabSpec firstTabSpec = mTabHost.newTabSpec(TAB_OPTION_SMART)
    		.setIndicator(UtilView.createTabView(mTabHost.getContext(), "Inteligente"))
    	    .setContent(new TabHost.TabContentFactory() {
    	    	
    	      @Override
    	      public View createTabContent(String tag) {
    	          return stationsList;
    	      }
    	    });
    	  
    	  TabHost.TabSpec secondTabSpec = mTabHost.newTabSpec(TAB_OPTION_CLOSER)
    	  		.setIndicator(UtilView.createTabView(mTabHost.getContext(), "Mais perto")) 
	    	    .setContent(new TabHost.TabContentFactory() {
	    	    	
	    	      @Override
	    	      public View createTabContent(String tag) {
	    	          return stationsList;
	    	      }
	    	    });
    	  
    	  TabHost.TabSpec thirdTabSpec = mTabHost.newTabSpec(TAB_OPTION_CHEAPER)
    	  		.setIndicator(UtilView.createTabView(mTabHost.getContext(), "Mais barato"))
	    	    .setContent(new TabHost.TabContentFactory() {
	    	    	
	    	      @Override
	    	      public View createTabContent(String tag) {
	    	          return stationsList;
	    	      }
	    	    });

    	  // Tabs are added as closer, cheaper, smart. The first tab added becomes current, and the
    	  // listener is not registered yet, so no sort runs here.
    	  mTabHost.addTab(secondTabSpec);
    	  mTabHost.addTab(thirdTabSpec);
    	  mTabHost.addTab(firstTabSpec);
    	  
    	  mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

    	    @Override
    	    public void onTabChanged(String tabId) {
    	      // Tab tags match the sort options: 1 = closer, 2 = cheaper, 3 = smart
    	      switch(Integer.parseInt(tabId)) {
    	      case StationAdapter.OPTION_DISTANCE:
    	    	adapter.sortAdapter(StationAdapter.OPTION_DISTANCE);
    	        break;
    	      case StationAdapter.OPTION_PRICE:
      	    	adapter.sortAdapter(StationAdapter.OPTION_PRICE);
      	        break;
    	      case StationAdapter.OPTION_SMART:
    	    	adapter.sortAdapter(StationAdapter.OPTION_SMART);
    	        break;
    	      default:
    	        break;
    	      }
    	    }
    	  });
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void bindEvents() {
		// With no stations the tabs are hidden and the empty message is shown instead.
		if(stations.size() == 0) {
			mTabHost.setVisibility(View.GONE);
			msgView.setVisibility(View.VISIBLE);
		} else {
			mTabHost.setVisibility(View.VISIBLE);
			msgView.setVisibility(View.GONE);
		
			// A new adapter is built over the stations list on each call and sorted by the
			// requested option before it is attached.
			adapter = new StationAdapter(this, android.R.layout.simple_list_item_1, stations, option);
			adapter.sortAdapter(option);
			stationsList.setAdapter(adapter);
			stationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        	// The clicked position is looked up in the activity's stations list, not in
		        	// the adapter.
		        	Station station = stations.get(position);
		        	if(station != null) {
		        		Intent intent = new Intent(StationsListTabActivity.this, StationDetailActivity.class);
		        		// Putting the Station in the intent requires it to be Parcelable or
		        		// Serializable.
		        		intent.putExtra("station", station);
		        		startActivity(intent);
		        	}
		        }
	        });
			
			// Option 2 selects the cheaper tab and 3 the smart tab; anything else, including 1,
			// selects the closer tab. Changing the tab fires onTabChanged, which sorts again by
			// the same option.
			switch(option) {
	    	case StationAdapter.OPTION_PRICE:
	    		mTabHost.setCurrentTabByTag(TAB_OPTION_CHEAPER);
	    		break;
	    	case StationAdapter.OPTION_SMART:
	    		mTabHost.setCurrentTabByTag(TAB_OPTION_SMART);
	    		break;
	    	default:
	    		mTabHost.setCurrentTabByTag(TAB_OPTION_CLOSER);
	    		break;
	    	}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // miList was assigned by the super call. It is hidden because this screen is already a
        // list.
        miList.setVisible(false);

		return true;
	}
	
	@Override
	public void onDownloadedData(JSONObject result) {
		super.onDownloadedData(result);

		// bindEvents runs even when parsing failed, so an empty result shows the empty message.
		bindEvents();
	}
}
