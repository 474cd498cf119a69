/*
 * Gives typed access to the views of fragment_tracking_info, whose root is a ScrollView. The
 * children are two RaceTimeTextViews, two MikaTextViews and two LinearLayouts. The inflate
 * overloads create the tree and pass its root to bind. bind looks up all six children by id and
 * constructs the binding only if every one is found; otherwise it throws and names the first
 * missing view.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;
import de.cyverix.app.common.widget.RaceTimeTextView;

public final class FragmentTrackingInfoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * trackingCountdownTimeTextView and trackingRaceTimeTextView share a type and differ only by id.
   * Swapping those ids in the layout would not fail bind, but each field would then point at the
   * other view.
   */
  @NonNull
  public final RaceTimeTextView trackingCountdownTimeTextView;

  @NonNull
  public final MikaTextView trackingInfoContent0;

  /**
   * The same id is used in fragment_tracking_diff. Lookup is limited to this root, so the field
   * holds this layout's view.
   */
  @NonNull
  public final MikaTextView trackingInfoLabel0;

  @NonNull
  public final LinearLayout trackingInfoLayout;

  @NonNull
  public final LinearLayout trackingRaceInfoLayout;

  @NonNull
  public final RaceTimeTextView trackingRaceTimeTextView;

  private FragmentTrackingInfoBinding(@NonNull ScrollView rootView,
      @NonNull RaceTimeTextView trackingCountdownTimeTextView,
      @NonNull MikaTextView trackingInfoContent0, @NonNull MikaTextView trackingInfoLabel0,
      @NonNull LinearLayout trackingInfoLayout, @NonNull LinearLayout trackingRaceInfoLayout,
      @NonNull RaceTimeTextView trackingRaceTimeTextView) {
    this.rootView = rootView;
    this.trackingCountdownTimeTextView = trackingCountdownTimeTextView;
    this.trackingInfoContent0 = trackingInfoContent0;
    this.trackingInfoLabel0 = trackingInfoLabel0;
    this.trackingInfoLayout = trackingInfoLayout;
    this.trackingRaceInfoLayout = trackingRaceInfoLayout;
    this.trackingRaceTimeTextView = trackingRaceTimeTextView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false applies its layout parameters while keeping the
    // inflated root as the return value for bind.
    View root = inflater.inflate(R.layout.fragment_tracking_info, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackingInfoBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so a break leaves it on the first view not found, in field
    // order.
    int id;
    missingId: {
      id = R.id.trackingCountdownTimeTextView;
      // Each assignment casts the found view to the declared type. If the layout used a different
      // class for this id, it would throw ClassCastException here rather than break out.
      RaceTimeTextView trackingCountdownTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (trackingCountdownTimeTextView == null) {
        break missingId;
      }

      id = R.id.trackingInfoContent0;
      MikaTextView trackingInfoContent0 = ViewBindings.findChildViewById(rootView, id);
      if (trackingInfoContent0 == null) {
        break missingId;
      }

      id = R.id.trackingInfoLabel0;
      MikaTextView trackingInfoLabel0 = ViewBindings.findChildViewById(rootView, id);
      if (trackingInfoLabel0 == null) {
        break missingId;
      }

      id = R.id.trackingInfoLayout;
      LinearLayout trackingInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackingInfoLayout == null) {
        break missingId;
      }

      id = R.id.trackingRaceInfoLayout;
      LinearLayout trackingRaceInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackingRaceInfoLayout == null) {
        break missingId;
      }

      id = R.id.trackingRaceTimeTextView;
      RaceTimeTextView trackingRaceTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (trackingRaceTimeTextView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView.
      return new FragmentTrackingInfoBinding((ScrollView) rootView, trackingCountdownTimeTextView,
          trackingInfoContent0, trackingInfoLabel0, trackingInfoLayout, trackingRaceInfoLayout,
          trackingRaceTimeTextView);
    }
    // The resource name of the id that broke out goes into the message, so it identifies the
    // missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
