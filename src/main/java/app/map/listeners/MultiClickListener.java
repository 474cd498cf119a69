/*
 * Serves as one click listener for three kinds of target. Each constructor fixes kind, so onClick
 * can cast target back to the type it was built with. Kind 0 calls
 * GoogleMaps.onLocateButtonClicked, 1 calls MapOverview.onOverviewClick, and 2 passes the androidx
 * b_2 object to LoginActivity.dismissInfoDialog, each with the clicked view.
 */
package app.map.listeners;

import android.view.View;

import androidx.appcompat.app.b_2;

import de.cyverix.app.map.GoogleMaps;
import de.cyverix.app.map.MapOverview;
import de.cyverix.app.tracking.LoginActivity;

public final class MultiClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public MultiClickListener(GoogleMaps fragment) {
        this.target = fragment;
        this.kind = 0;
    }

    public MultiClickListener(MapOverview mapOverview) {
        this.target = mapOverview;
        this.kind = 1;
    }

    public MultiClickListener(b_2 loginActivity) {
        this.target = loginActivity;
        this.kind = 2;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                GoogleMaps.onLocateButtonClicked((GoogleMaps) target, v);
                break;
            case 1:
                MapOverview.onOverviewClick((MapOverview) target, v);
                break;
            case 2:
                LoginActivity.dismissInfoDialog((b_2) target, v);
                break;
        }
    }
}
