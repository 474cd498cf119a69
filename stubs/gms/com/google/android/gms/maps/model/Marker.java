// Stand-in for the Google Maps SDK's Marker (play-services-maps): keeps the state it is given and
// draws nothing. Made by GoogleMap.addMarker; remove() takes it off that map's marker list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> mapMarkers;
    private LatLng position;
    private float zIndex;
    private boolean visible = true;
    private String title;
    private Object tag;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        this.mapMarkers = mapMarkers;
        this.position = options.getPosition();
        this.zIndex = options.getZIndex();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * The icon last set (null: the default marker); for reading back, nothing is drawn.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /**
     * The anchor only places the icon when drawing, which the stand-in does not do.
     */
    public void setAnchor(float anchorU, float anchorV) {
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
