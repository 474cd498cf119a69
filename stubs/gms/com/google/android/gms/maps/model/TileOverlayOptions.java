// Stand-in for the Google Maps SDK's TileOverlayOptions (play-services-maps).
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        return this;
    }
}
