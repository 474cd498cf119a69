/*
 * Forwards a click, together with two stored strings, to a static handler chosen by the
 * constructor. With a TextView target, kind is 0 and MapDetails.onTooltipClick receives the call;
 * with a MapOverview target, kind is 1 and MapOverview.onTextClick does. The strings are passed in
 * the order the constructor received them, followed by the clicked view.
 */
package app.map.listeners;

import android.view.View;
import android.widget.TextView;

import de.cyverix.app.map.MapDetails;
import de.cyverix.app.map.MapOverview;

public final class TextClickListener implements View.OnClickListener {
    public final String primaryText, secondaryText;
    public final Object target;
    public final int kind;
    
    public TextClickListener(TextView text, String primaryText, String secondaryText) {
        this.kind = 0;
        this.target = text;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }
    
    public TextClickListener(MapOverview mapOverview, String primaryText, String secondaryText) {
        this.kind = 1;
        this.target = mapOverview;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }
    
    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                MapDetails.onTooltipClick((TextView) target, primaryText, secondaryText, v);
                break;
            case 1:
                MapOverview.onTextClick(((MapOverview) target), primaryText, secondaryText, v);
                break;
        }
    }
}
