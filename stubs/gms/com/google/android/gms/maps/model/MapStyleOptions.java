// Stand-in for the Google Maps SDK's MapStyleOptions (play-services-maps): a JSON map style.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
