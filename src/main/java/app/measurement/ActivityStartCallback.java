/*
 * A listener task that, when run, reports an activity start to the owning host's event sink,
 * passing the wrapped activity and the timestamp inherited from the listener base.
 */
package app.measurement;

import android.app.Activity;

import wrapper.ValueWrapper;

public final class ActivityStartCallback extends ActivityHost.ActivityListener {
    public final ActivityHost.ActivityHostOwner owner;
    public final Activity activity;

    public ActivityStartCallback(ActivityHost.ActivityHostOwner owner, Activity paramActivity) {
        // The base is an inner class of the host, so its constructor has to be invoked through the
        // owner's host instance.
        owner.host.super(true);
        this.owner = owner;
        this.activity = paramActivity;
    }

    @Override
    public final void execute() {
        this.owner.host.eventSink.onActivityStarted(new ValueWrapper<>(this.activity), this.timestamp);
    }
}
