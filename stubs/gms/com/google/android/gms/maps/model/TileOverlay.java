// Stand-in for the Google Maps SDK's TileOverlay (play-services-maps): draws nothing. Made by
// GoogleMap.addTileOverlay.
package com.google.android.gms.maps.model;

public final class TileOverlay {

    public void setTransparency(float transparency) {
    }

    public void remove() {
    }
}
