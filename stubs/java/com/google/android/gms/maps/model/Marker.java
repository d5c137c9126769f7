// Stand-in (stubs/) for Google Maps' com.google.android.gms.maps.model.Marker.
package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' Marker: a marker added to the map, as its options set it. */
public class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
