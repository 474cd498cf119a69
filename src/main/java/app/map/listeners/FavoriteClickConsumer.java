/*
 * Routes a two-argument callback, together with the stored InitialsButton, to a static method of
 * MapOverview.FavoriteButtonClickListener. The caller picks kind: 0 sends the second argument as a
 * Pair to updateFromPair, 1 sends it as an h6.g_2 to updateFromResult, and any other value sends a
 * Pair to refreshFromPair. The first argument is always cast to String.
 */
package app.map.listeners;

import android.util.Pair;

import de.cyverix.app.common.widget.InitialsButton;
import de.cyverix.app.map.MapOverview;

import java.util.function.BiConsumer;

public final class FavoriteClickConsumer implements BiConsumer {
    public final int kind;
    public final InitialsButton button;

    public FavoriteClickConsumer(InitialsButton favButton, int kind) {
        this.kind = kind;
        this.button = favButton;
    }

    @Override
    public final void accept(Object s, Object o) {
        switch (kind) {
            case 0:
                MapOverview.FavoriteButtonClickListener.updateFromPair(button, (String) s, (Pair) o);
                break;
            case 1:
                MapOverview.FavoriteButtonClickListener.updateFromResult(button, (String) s, (h6.g_2) o);
                break;
            default:
                MapOverview.FavoriteButtonClickListener.refreshFromPair(button, (String) s, (Pair) o);
                break;
        }
    }
}
