/*
 * Routes many callback interfaces through one object that holds a numeric kind and a target, both
 * fixed by whichever constructor built it. The methods a and c switch on the kind. Every other
 * method casts the target to one fixed type without checking the kind, so each instance must only
 * be invoked through the interface matching its constructor, or the cast throws
 * ClassCastException.
 */
package app.callbacks;

import android.util.Log;
import android.util.Pair;

import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.view.PreviewView;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.dom.Meetings;
import de.cyverix.app.common.task.api.MeetingsAsyncTask;
import de.cyverix.app.common.task.api.TracksAsyncTask;
import de.cyverix.app.home.SplashActivity;
import de.cyverix.app.map.dom.Tracks;
import de.cyverix.app.meetings.MeetingsActivity;
import de.cyverix.app.realm.dom.AppSettings;
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl;

import java.util.concurrent.Executor;

/**
 * Shared callback; {@link #kind} selects which target and behaviour each callback method uses.
 */
public final class DispatchingCallback implements androidx.camera.core.e_2.j_2.b_2, e0.c_2.c_3, l.a_2, u0.a_2,
        TracksAsyncTask.TrackLoader, n6.d_2, MeetingsAsyncTask.MeetingsLoader, io.realm.f_2.a_2 {
    /**
     * Kind code set by the constructor, ranging over 0 to 12 with one value per constructor. Only
     * a and c read it; the other methods rely on the target's type alone.
     */
    public final int kind;
    /**
     * Object the callback acts on. Its runtime type must match the kind, because each branch casts
     * it directly.
     */
    public final Object target;

    public DispatchingCallback(SplashActivity splashActivity) {
        this.kind = 10;
        this.target = splashActivity;
    }

    public DispatchingCallback(androidx.camera.view.a_2 a_2) {
        this.kind = 5;
        this.target = a_2;
    }

    public DispatchingCallback(String str) {
        this.kind = 9;
        this.target = str;
    }

    public DispatchingCallback(DeferrableSurface deferrableSurface) {
        this.kind = 3;
        this.target = deferrableSurface;
    }

    public DispatchingCallback(androidx.camera.core.n_2 n_2Var) {
        this.kind = 1;
        this.target = n_2Var;
    }

    public DispatchingCallback(androidx.camera.view.c_2.a_2 a_2) {
        this.kind = 6;
        this.target = a_2;
    }

    public DispatchingCallback(androidx.camera.view.d_2 d_2Var) {
        this.kind = 8;
        this.target = d_2Var;
    }

    public DispatchingCallback(MeetingsActivity meetingsActivity) {
        this.kind = 11;
        this.target = meetingsActivity;
    }

    public DispatchingCallback(e0.c_2.a_2 completer) {
        this.kind = 7;
        this.target = completer;
    }

    public DispatchingCallback(androidx.camera.core.e_2 e_2Var) {
        this.kind = 0;
        this.target = e_2Var;
    }

    public DispatchingCallback(v7.a_2 future) {
        this.kind = 4;
        this.target = future;
    }

    public DispatchingCallback(s.i_2 repository) {
        this.kind = 2;
        this.target = repository;
    }

    public DispatchingCallback(AppSettings settings) {
        this.kind = 12;
        this.target = settings;
    }

    /**
     * Valid only for the kind 5 constructor: moves the target's preview into the STREAMING state
     * and returns null.
     */
    @Override
    public Object apply(Object obj) {
        androidx.camera.view.a_2 a_2 = (androidx.camera.view.a_2) this.target;
        a_2.a(PreviewView.d_2.STREAMING);
        return null;
    }

    /**
     * Handles kinds 1 to 4 explicitly, and any other kind falls to the default branch, which needs
     * a view d_2 target. Each branch stores or links the given completer and returns a descriptive
     * label string.
     */
    @Override
    public Object a(e0.c_2.a_2 completer) {
        switch (this.kind) {
            case 1:
                {
                    androidx.camera.core.n_2 n_2Var = (androidx.camera.core.n_2) this.target;
                    e0.c_2.a_2<Pair<androidx.camera.core.n_2.e_2, Executor>> previousCompleter = n_2Var.m;
                    // An earlier completer still waiting in m is signalled through b() before
                    // being overwritten, so a replaced waiter is not left pending.
                    if (previousCompleter != null) {
                        previousCompleter.b();
                    }
                    n_2Var.m = completer;
                    // If k is already set, the completer is resolved at once with the pair (k, l)
                    // and m is cleared so it cannot be completed a second time. Otherwise it stays
                    // in m.
                    if (n_2Var.k != null) {
                        completer.a(new Pair<>(n_2Var.k, n_2Var.l));
                        n_2Var.m = null;
                    }
                    return "surface provider and executor future";
                }
            case 2:
                {
                    s.i_2 repository = (s.i_2) this.target;
                    // The completer is assigned and the label returned while holding the
                    // repository's a monitor.
                    synchronized (repository.a) {
                        repository.e = completer;
                        return "CameraRepository-deinit";
                    }
                }
            case 3:
                {
                    DeferrableSurface deferrableSurface = (DeferrableSurface) this.target;
                    // The same pattern applies here: the completer is assigned under the surface's
                    // a monitor, while the label is built after the lock is released.
                    synchronized (deferrableSurface.a) {
                        deferrableSurface.d_5 = completer;
                    }
                    return "DeferrableSurface-termination(" + deferrableSurface + ")";
                }
            case 4:
                {
                    v7.a_2 future = (v7.a_2) this.target;
                    v.f_2.g(false, future, v.f_2.a, completer, d.d_2.i());
                    return "nonCancellationPropagating[" + future + "]";
                }
            // Publishes the completer through the atomic reference j, replacing any value already
            // held there.
            default:
                ((androidx.camera.view.d_2) this.target).j.set(completer);
                return "textureViewImpl_waitForNextFrame";
        }
    }

    @Override
    public void b(io.realm.f_2 realm) {
        // Valid for kind 12: writes the held settings into the supplied realm instance.
        SettingsStorageRealmImpl.storeSettings((AppSettings) this.target, realm);
    }

    @Override
    public void d(Exception exc) {
        // Valid for kind 10: forwards the load error to the splash screen's handler.
        SplashActivity.handleLoadError((SplashActivity) this.target, exc);
    }

    @Override
    public void onMeetingsLoaded(Meetings meetings) {
        MeetingsActivity.onInitialDataLoaded((MeetingsActivity) this.target, meetings);
    }

    @Override
    public void onTracksLoaded(Tracks tracks) {
        // Valid for kind 9: the target string and the loaded tracks are both passed on.
        MikaApplication.updateMeetingCenter((String) this.target, tracks);
    }

    /**
     * Kind 6 releases the surface-view listener, and every other kind completes the held completer
     * with obj, which must be a w0_2.f_2.
     */
    public void c(Object obj) {
        switch (this.kind) {
            case 6:
                {
                    androidx.camera.view.c_2.a_2 a_2 = (androidx.camera.view.c_2.a_2) this.target;
                    Log.d("SurfaceViewImpl", "Safe to release surface.");
                    androidx.camera.view.c_2 implementation = a_2.this$0;
                    androidx.camera.view.b_2.a_2 listener = implementation.f;
                    // The listener is invoked only when set and is then cleared, so a repeated
                    // call just logs and does nothing else.
                    if (listener != null) {
                        ((n_2) listener).c();
                        implementation.f = null;
                    }
                    return;
                }
            default:
                {
                    ((e0.c_2.a_2) this.target).a((w0_2.f_2) obj);
                    return;
                }
        }
    }
}
