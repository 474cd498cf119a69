/*
 * Gives typed access to the views of the fragment_tracking_splits layout, whose root is a
 * ScrollView. The inflate overloads create the tree and pass it to bind. bind checks each required
 * child in turn and throws a NullPointerException naming the first one missing, or builds the
 * holder if all are present. Unlike getRoot, trackingSplitsMainView is a ConstraintLayout found by
 * lookup under the scroll root, so the two are different objects.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class FragmentTrackingSplitsBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final LinearLayout bottomLinearLayout;

  @NonNull
  public final MikaTextView trackingInfoLabel0;

  @NonNull
  public final Space trackingSplitsBottomSpace;

  @NonNull
  public final ConstraintLayout trackingSplitsBox0;

  @NonNull
  public final ConstraintLayout trackingSplitsMainView;

  @NonNull
  public final MikaTextView trackingSplitsTvContent0;

  @NonNull
  public final MikaTextView trackingSplitsTvLabel0;

  /**
   * Private, so only bind creates instances, and only once all eight child views are found.
   */
  private FragmentTrackingSplitsBinding(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull LinearLayout bottomLinearLayout,
      @NonNull MikaTextView trackingInfoLabel0, @NonNull Space trackingSplitsBottomSpace,
      @NonNull ConstraintLayout trackingSplitsBox0,
      @NonNull ConstraintLayout trackingSplitsMainView,
      @NonNull MikaTextView trackingSplitsTvContent0, @NonNull MikaTextView trackingSplitsTvLabel0) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.bottomLinearLayout = bottomLinearLayout;
    this.trackingInfoLabel0 = trackingInfoLabel0;
    this.trackingSplitsBottomSpace = trackingSplitsBottomSpace;
    this.trackingSplitsBox0 = trackingSplitsBox0;
    this.trackingSplitsMainView = trackingSplitsMainView;
    this.trackingSplitsTvContent0 = trackingSplitsTvContent0;
    this.trackingSplitsTvLabel0 = trackingSplitsTvLabel0;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, giving a detached tree with no parent-derived layout params.
   */
  @NonNull
  public static FragmentTrackingSplitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackingSplitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but false for attach lets the inflater size the root for that parent and
    // still return the ScrollView itself. The attach step is left to the code below.
    View root = inflater.inflate(R.layout.fragment_tracking_splits, parent, false);
    // A null parent with attachToParent true fails here, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackingSplitsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    // The first lookup that returns null ends the block. If trackingSplitsMainView is missing, the
    // five earlier views are found, id is left at R.id.trackingSplitsMainView, and the two text
    // views after it are not searched.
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

      id = R.id.trackingSplitsBottomSpace;
      Space trackingSplitsBottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (trackingSplitsBottomSpace == null) {
        break missingId;
      }

      id = R.id.trackingSplitsBox0;
      ConstraintLayout trackingSplitsBox0 = ViewBindings.findChildViewById(rootView, id);
      if (trackingSplitsBox0 == null) {
        break missingId;
      }

      // The main view sits under the ScrollView, so it needs its own lookup and null check, unlike
      // a layout whose root is the main view.
      id = R.id.trackingSplitsMainView;
      ConstraintLayout trackingSplitsMainView = ViewBindings.findChildViewById(rootView, id);
      if (trackingSplitsMainView == null) {
        break missingId;
      }

      id = R.id.trackingSplitsTvContent0;
      MikaTextView trackingSplitsTvContent0 = ViewBindings.findChildViewById(rootView, id);
      if (trackingSplitsTvContent0 == null) {
        break missingId;
      }

      id = R.id.trackingSplitsTvLabel0;
      MikaTextView trackingSplitsTvLabel0 = ViewBindings.findChildViewById(rootView, id);
      if (trackingSplitsTvLabel0 == null) {
        break missingId;
      }

      // The root is cast to ScrollView, so a layout with any other root class fails here with a
      // ClassCastException instead of the NullPointerException used for missing children.
      return new FragmentTrackingSplitsBinding((ScrollView) rootView, bottomLayout,
          bottomLinearLayout, trackingInfoLabel0, trackingSplitsBottomSpace, trackingSplitsBox0,
          trackingSplitsMainView, trackingSplitsTvContent0, trackingSplitsTvLabel0);
    }
    // Only reached by a break, so id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
