package de.cyverix.app.common;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Shows a progress bar only when loading takes longer than a short delay, so quick loads don't
 * flash it. Hiding the bar again is left to the caller.
 */
public class ProgressBarDelayedStarter {

    private static final long DELAY_MS = 500;

    private final ProgressBar progressBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(View.VISIBLE);
        }
    };

    public ProgressBarDelayedStarter(final ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void start() {
        handler.postDelayed(showRunnable, DELAY_MS);
    }

    /**
     * Drops a pending start; a bar already shown stays visible.
     */
    public void cancel() {
        handler.removeCallbacks(showRunnable);
    }
}
