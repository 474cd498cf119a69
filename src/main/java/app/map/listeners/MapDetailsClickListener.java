/*
 * Turns a click into a call on a static MapDetails handler, passing the target, the stored label
 * and the clicked view. kind picks the handler: 0 is the sponsor link, 1 the video, 2 the link,
 * and any other value the button handler.
 */
package app.map.listeners;

import android.view.View;

import de.cyverix.app.map.MapDetails;

public final class MapDetailsClickListener implements View.OnClickListener {
    public final MapDetails target;
    public final String label;
    public final int kind;
    
    public MapDetailsClickListener(MapDetails mapDetails, String label, int kind) {
        this.kind = kind;
        this.target = mapDetails;
        this.label = label;
    }
    
    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                MapDetails.onSponsorLinkClick(target, label, v);
                break;
            case 1:
                MapDetails.onVideoClick(target, label, v);
                break;
            case 2:
                MapDetails.onLinkClick(target, label, v);
                break;
            default:
                MapDetails.onButtonClick(target, label, v);
                break;
        }
    }
}
