// Stand-in for the Google Maps SDK's TileOverlay (play-services-maps): keeps its provider and
// transparency and draws nothing. Made by GoogleMap.addTileOverlay; remove() takes it off that map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {
    private final List<TileOverlay> mapOverlays;
    private final TileProvider tileProvider;
    private float transparency;

    public TileOverlay(TileOverlayOptions options, List<TileOverlay> mapOverlays) {
        this.mapOverlays = mapOverlays;
        this.tileProvider = options.getTileProvider();
    }

    /**
     * The provider the overlay was made with; the stand-in asks it for no tiles itself.
     */
    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public void remove() {
        mapOverlays.remove(this);
    }
}
