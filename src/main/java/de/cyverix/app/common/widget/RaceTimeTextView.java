package de.cyverix.app.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import de.cyverix.app.common.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * TextView showing a race-time given in seconds; once the counter is started the shown race-time is
 * incremented or decremented every second.
 *
 */
public class RaceTimeTextView extends AppCompatTextView implements CustomFontAwareView {
    /*
    FIELDS
     */
    private long    timeInSeconds;
    /**
     * Must not be set to null, because the counter unboxes it on every tick.
     */
    private Boolean isCountUp = true;
    private Boolean running   = false;

    //Timer driving the counter; null while the counter is stopped
    private java.util.Timer timer;



    /*
    CONSTRUCTOR
     */
    public RaceTimeTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    public RaceTimeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public RaceTimeTextView(final Context context) {
        super(context);
        this.init(context);
    }


    /*
    PUBLIC METHODS & GETTER/SETTER
     */
    @Override
    public void init(final Context context) {

        AppUtils.initTextViewFont(context, this);
    }


    public void setIsCountUp(final Boolean isCountUp) {
        this.isCountUp = isCountUp;
    }

    public long getTime() {
        return this.timeInSeconds;
    }

    /**
     * Method sets the current time value given in seconds.
     */
    public void setTime(final long timeInSeconds) {
        // Only changes the value shown at the next tick. If the counter is running, it continues
        // from this value.
        this.timeInSeconds = timeInSeconds;
    }

    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run()
        {
            // Shows the value first and steps it afterwards. Counting down from 60 therefore shows
            // 60, 59, 58.
            setText(AppUtils.formatRaceTime(timeInSeconds));
            if (isCountUp) {
                timeInSeconds++;
            }
            else {
                timeInSeconds--;
            }
        }
    };

    /**
     * Method starts the timer that counts the current time value given in seconds up or down every second.
     */
    public void startCounter() {
        // Cancels any earlier timer so that two timers never tick this view. After this call timer
        // is always null, so a new one is always created.
        stopCounter();

        if (this.timer == null) {
            this.timer = new Timer("RaceTimeCounter");
        }

        // Ticks at once, then every 1000 ms, on the timer's own thread.
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {

// Run on UI-Thread, to allow accessing/modifying Views
                final Activity activity = AppUtils.getContextAsActivity(RaceTimeTextView.this);
                // Without an activity the tick is dropped, but the timer keeps running until
                // stopCounter.
                if (activity != null) {
                    activity.runOnUiThread(timerRunnable);
                }
            }

        }, 0, 1000);
    }

    /**
     * Method stops and discards the timer if it is running.
     */
    public void stopCounter() {

// Check if timer is started
        if (this.timer != null) {
            // A cancelled Timer cannot be scheduled again, so it is discarded.
            this.timer.cancel();
            this.timer = null;
        }
    }

}
