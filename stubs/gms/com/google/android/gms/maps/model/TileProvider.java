// Stand-in for the Google Maps SDK's TileProvider (play-services-maps): supplies the tile image for
// x, y and zoom.
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile getTile(int x, int y, int zoom);
}
