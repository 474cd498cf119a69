/*
 * Forwards each observed value to a static method chosen by kind, which the constructor fixes.
 * Kind 0 has a GoogleMaps target and casts the value to a List for updatePolylines. Kind 1 has a
 * SettingsActivity target and casts the value to a Map for forEachSetting.
 */
package app.map.listeners;

import de.cyverix.app.map.GoogleMaps;
import de.cyverix.app.settings.SettingsActivity;

import java.util.List;
import java.util.Map;

import k1.q_2;

public final class DispatchingObserver implements q_2 {
    public final int kind;
    public final Object target;

    public DispatchingObserver(GoogleMaps googleMaps) {
        this.kind = 0;
        this.target = googleMaps;
    }

    public DispatchingObserver(SettingsActivity settingsActivity) {
        this.kind = 1;
        this.target = settingsActivity;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                GoogleMaps.updatePolylines((GoogleMaps) target, (List) value);
                break;
            case 1:
                SettingsActivity.forEachSetting((SettingsActivity) target, (Map) value);
                break;
        }
    }
}
