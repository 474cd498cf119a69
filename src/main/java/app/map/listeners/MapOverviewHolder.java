/*
 * Keeps a MapOverview reference behind the b_2.b_3 and b_2.c_2 interface types, implementing no
 * methods itself.
 */
package app.map.listeners;

import de.cyverix.app.map.MapOverview;

import f6.b_2;

public final class MapOverviewHolder implements b_2.b_3, b_2.c_2 {
    public final MapOverview overview;

    public MapOverviewHolder(MapOverview mapOverview, int kind) {
        this.overview = mapOverview;
    }
}
