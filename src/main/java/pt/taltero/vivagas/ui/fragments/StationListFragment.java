/*
 * Shows a list of stations sorted by a chosen option and opens a detail screen when one is tapped.
 * The list and option travel in the fragment arguments set by newInstance, are read back in
 * onCreate, and are turned into an adapter and click handler in onCreateView. setStations later
 * swaps in a new list and adapter and writes the list back into the arguments, so a recreated
 * fragment starts from the latest data.
 */
package pt.taltero.vivagas.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import pt.taltero.vivagas.R;
import pt.taltero.vivagas.activity.StationDetailActivity;
import pt.taltero.vivagas.models.Station;
import pt.taltero.vivagas.ui.adapters.StationAdapter;

public class StationListFragment extends Fragment {

	/**
	 * Starts empty so onCreateView can build an adapter even when no arguments were supplied.
	 */
	public ArrayList<Station> stations = new ArrayList<Station>();
	
	public StationAdapter adapter;

	/**
	 * Sort option handed to StationAdapter; it falls back to OPTION_DISTANCE when absent.
	 */
	public int option;
	
	public ListView stationsList;	
	
	/**
	 * The list is copied into the bundle so the caller's later edits don't change the fragment's
	 * arguments.
	 */
	public static StationListFragment newInstance(ArrayList<Station> stations, int option){
        Bundle args = new Bundle();
        args.putInt("option", option);
        args.putParcelableArrayList("stations", new ArrayList<Station>(stations));
        StationListFragment fragment = new StationListFragment();
        fragment.setArguments(args);
        return fragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(getArguments() != null){
			option = getArguments().getInt("option", StationAdapter.OPTION_DISTANCE);
			stations = getArguments().getParcelableArrayList("stations");
		}
		else {
			option = StationAdapter.OPTION_DISTANCE;
		}
	}
	
	/**
	 * Also relies on stationsList, which is only assigned in onCreateView, so it must run after
	 * the view exists.
	 */
	public void setStations(ArrayList<Station> stations){
		// Calls are ignored while the fragment is detached. The list is copied so later changes by
		// the caller don't reach the adapter, and kept in the arguments for a recreated fragment.
		if(isAdded()){
			this.stations = new ArrayList<Station>(stations);
			if(getArguments() != null) getArguments().putParcelableArrayList("stations", this.stations);
			adapter = new StationAdapter(getActivity(), android.R.layout.simple_list_item_1, this.stations, option);
			adapter.sortAdapter(option);
			stationsList.setAdapter(adapter);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_station_list, container, false);
		
		adapter = new StationAdapter(getActivity(), android.R.layout.simple_list_item_1, stations, option);
		adapter.sortAdapter(option);
		
		stationsList = (ListView) view.findViewById(R.id.list_stations);		
		stationsList.setAdapter(adapter);
		stationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				// Reads the stations field at click time, so after setStations it indexes the
				// replacement list.
				Station station = stations.get(position);
				if(station != null){
					Intent intent = new Intent(getActivity(), StationDetailActivity.class);
					// Station is passed whole as an extra, which works because it is Parcelable,
					// as its use in the bundle list requires.
					intent.putExtra("station", station);
					startActivity(intent);	
				}
			}
		});
		
		return view;
	}
	
}
