/*
 * Holds typed references to a video player layout: a FrameLayout root that is also exposed as
 * mainView, and one PlayerView child. inflate builds the tree from R.layout.activity_video_player
 * and passes the root to bind. bind resolves the single child or throws naming its ID.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;

import de.cyverix.app.R;

public final class ActivityVideoPlayerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final FrameLayout mainView;
    @NonNull
    public final PlayerView playerView;

    private ActivityVideoPlayerBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout mainView, @NonNull PlayerView playerView) {
        this.rootView = rootView;
        this.mainView = mainView;
        this.playerView = playerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach=false lets parent supply layout params; manual attaching needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_video_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVideoPlayerBinding bind(@NonNull View rootView) {
        // The root must be a FrameLayout; otherwise this cast throws before the player lookup.
        FrameLayout mainView = (FrameLayout) rootView;

        int id = R.id.playerView;
        PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
        // With only one required child, the check is inline instead of using a labelled block. A
        // missing playerView throws with that ID's resource name.
        if (playerView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new ActivityVideoPlayerBinding((FrameLayout) rootView, mainView, playerView);
    }
}
