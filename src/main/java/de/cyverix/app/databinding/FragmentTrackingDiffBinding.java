/*
 * Gives typed access to the views of fragment_tracking_diff, whose root is a ScrollView. The
 * children are main, box and bottom ConstraintLayouts, a bottom LinearLayout, a Space and three
 * MikaTextViews. The inflate overloads create the tree and hand the root to bind. bind looks up
 * all eight children by id and builds the binding only when each is present. The fields ending in
 * 0 are single views found by exactly those ids.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class FragmentTrackingDiffBinding implements ViewBinding {
  /**
   * getRoot returns this typed as ScrollView, so callers get scroll methods without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final LinearLayout bottomLinearLayout;

  /**
   * The Space is bound like any other view, so removing it from the layout makes bind throw even
   * though it only takes up room.
   */
  @NonNull
  public final Space trackingDiffBottomSpace;

  @NonNull
  public final ConstraintLayout trackingDiffBox0;

  @NonNull
  public final ConstraintLayout trackingDiffMainView;

  @NonNull
  public final MikaTextView trackingDiffTvContent0;

  @NonNull
  public final MikaTextView trackingDiffTvLabel0;

  /**
   * The id trackingInfoLabel0 also exists in fragment_tracking_info. Because lookups are scoped to
   * this root, the field gets this layout's view.
   */
  @NonNull
  public final MikaTextView trackingInfoLabel0;

  private FragmentTrackingDiffBinding(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull LinearLayout bottomLinearLayout,
      @NonNull Space trackingDiffBottomSpace, @NonNull ConstraintLayout trackingDiffBox0,
      @NonNull ConstraintLayout trackingDiffMainView,
      @NonNull MikaTextView trackingDiffTvContent0, @NonNull MikaTextView trackingDiffTvLabel0,
      @NonNull MikaTextView trackingInfoLabel0) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.bottomLinearLayout = bottomLinearLayout;
    this.trackingDiffBottomSpace = trackingDiffBottomSpace;
    this.trackingDiffBox0 = trackingDiffBox0;
    this.trackingDiffMainView = trackingDiffMainView;
    this.trackingDiffTvContent0 = trackingDiffTvContent0;
    this.trackingDiffTvLabel0 = trackingDiffTvLabel0;
    this.trackingInfoLabel0 = trackingInfoLabel0;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackingDiffBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackingDiffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the parent gives layout parameters only. The manual addView below still
    // lets bind receive the inflated root, not the parent.
    View root = inflater.inflate(R.layout.fragment_tracking_diff, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackingDiffBinding bind(@NonNull View rootView) {
    // id holds the current lookup. The first null result breaks out with id naming that view,
    // checked in field order from bottomLayout to trackingInfoLabel0.
    int id;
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

      id = R.id.trackingDiffBottomSpace;
      // The view under this id must be a Space or subclass. Another class is found by id but
      // throws ClassCastException at this assignment.
      Space trackingDiffBottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (trackingDiffBottomSpace == null) {
        break missingId;
      }

      id = R.id.trackingDiffBox0;
      ConstraintLayout trackingDiffBox0 = ViewBindings.findChildViewById(rootView, id);
      if (trackingDiffBox0 == null) {
        break missingId;
      }

      id = R.id.trackingDiffMainView;
      ConstraintLayout trackingDiffMainView = ViewBindings.findChildViewById(rootView, id);
      if (trackingDiffMainView == null) {
        break missingId;
      }

      id = R.id.trackingDiffTvContent0;
      MikaTextView trackingDiffTvContent0 = ViewBindings.findChildViewById(rootView, id);
      if (trackingDiffTvContent0 == null) {
        break missingId;
      }

      id = R.id.trackingDiffTvLabel0;
      MikaTextView trackingDiffTvLabel0 = ViewBindings.findChildViewById(rootView, id);
      if (trackingDiffTvLabel0 == null) {
        break missingId;
      }

      id = R.id.trackingInfoLabel0;
      MikaTextView trackingInfoLabel0 = ViewBindings.findChildViewById(rootView, id);
      if (trackingInfoLabel0 == null) {
        break missingId;
      }

      // The layout's root must be a ScrollView for this cast to succeed.
      return new FragmentTrackingDiffBinding((ScrollView) rootView, bottomLayout,
          bottomLinearLayout, trackingDiffBottomSpace, trackingDiffBox0, trackingDiffMainView,
          trackingDiffTvContent0, trackingDiffTvLabel0, trackingInfoLabel0);
    }
    // Turning the id into its resource name makes the message state which of the eight views is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
