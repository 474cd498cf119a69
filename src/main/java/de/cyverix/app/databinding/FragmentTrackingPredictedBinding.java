/*
 * Gives typed access to the views of the fragment_tracking_predicted layout, so callers need no
 * lookups of their own. Both inflate overloads end in bind. bind finds each required child by id,
 * throws a NullPointerException naming the first one absent, and only then builds the holder,
 * whose fields are final. The root is a ConstraintLayout that also serves as
 * trackingPredictMainView, so that field and getRoot return the same object.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class FragmentTrackingPredictedBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final LinearLayout bottomLinearLayout;

  @NonNull
  public final MikaTextView trackingInfoLabel0;

  @NonNull
  public final Space trackingPredictBottomSpace;

  @NonNull
  public final ConstraintLayout trackingPredictBox0;

  @NonNull
  public final ConstraintLayout trackingPredictMainView;

  @NonNull
  public final MikaTextView trackingPredictTvContent0;

  @NonNull
  public final MikaTextView trackingPredictTvLabel0;

  /**
   * Private, so instances are made only by bind, after every view has been found non-null.
   */
  private FragmentTrackingPredictedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull LinearLayout bottomLinearLayout,
      @NonNull MikaTextView trackingInfoLabel0, @NonNull Space trackingPredictBottomSpace,
      @NonNull ConstraintLayout trackingPredictBox0,
      @NonNull ConstraintLayout trackingPredictMainView,
      @NonNull MikaTextView trackingPredictTvContent0, @NonNull MikaTextView trackingPredictTvLabel0) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.bottomLinearLayout = bottomLinearLayout;
    this.trackingInfoLabel0 = trackingInfoLabel0;
    this.trackingPredictBottomSpace = trackingPredictBottomSpace;
    this.trackingPredictBox0 = trackingPredictBox0;
    this.trackingPredictMainView = trackingPredictMainView;
    this.trackingPredictTvContent0 = trackingPredictTvContent0;
    this.trackingPredictTvLabel0 = trackingPredictTvLabel0;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the tree stays detached and its root gets no layout params from a
   * parent.
   */
  @NonNull
  public static FragmentTrackingPredictedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackingPredictedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build the root's layout params from it. Attaching
    // is left false here and done by addView below, so the inflater returns the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.fragment_tracking_predicted, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackingPredictedBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    // Ids are checked in a fixed order and only the first missing one is reported. If
    // trackingInfoLabel0 is absent, the two earlier lookups succeed, id holds
    // R.id.trackingInfoLabel0 at the break, and the later views are never searched for.
    missingId: {
      id = R.id.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.bottomLinearLayout;
      LinearLayout bottomLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLinearLayout == null) {
        break missingId;
      }

      id = R.id.trackingInfoLabel0;
      MikaTextView trackingInfoLabel0 = ViewBindings.findChildViewById(rootView, id);
      if (trackingInfoLabel0 == null) {
        break missingId;
      }

      id = R.id.trackingPredictBottomSpace;
      Space trackingPredictBottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (trackingPredictBottomSpace == null) {
        break missingId;
      }

      id = R.id.trackingPredictBox0;
      ConstraintLayout trackingPredictBox0 = ViewBindings.findChildViewById(rootView, id);
      if (trackingPredictBox0 == null) {
        break missingId;
      }

      // The root itself is the main view, so it is cast rather than looked up, and id is not
      // changed because nothing is checked. A root that is not a ConstraintLayout fails here with
      // a ClassCastException.
      ConstraintLayout trackingPredictMainView = (ConstraintLayout) rootView;

      id = R.id.trackingPredictTvContent0;
      MikaTextView trackingPredictTvContent0 = ViewBindings.findChildViewById(rootView, id);
      if (trackingPredictTvContent0 == null) {
        break missingId;
      }

      id = R.id.trackingPredictTvLabel0;
      MikaTextView trackingPredictTvLabel0 = ViewBindings.findChildViewById(rootView, id);
      if (trackingPredictTvLabel0 == null) {
        break missingId;
      }

      return new FragmentTrackingPredictedBinding((ConstraintLayout) rootView, bottomLayout,
          bottomLinearLayout, trackingInfoLabel0, trackingPredictBottomSpace, trackingPredictBox0,
          trackingPredictMainView, trackingPredictTvContent0, trackingPredictTvLabel0);
    }
    // Reached only through a break, with id turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
