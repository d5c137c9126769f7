package pt.taltero.vivagas.ui.fragments;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map fragment of activity_generic_map, shared by the stations map and the one-station map.
 */
public class VivagasMapFragment extends SupportMapFragment {
}
