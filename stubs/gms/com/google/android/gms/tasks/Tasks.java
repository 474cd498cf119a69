// Stand-in for Play services' com.google.android.gms.tasks.Tasks (play-services-tasks): makes
// completed tasks.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }
}
