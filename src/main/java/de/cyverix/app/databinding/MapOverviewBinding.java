/*
 * Binds the map overview layout's eleven child views, among them the locate, POI and zoom buttons,
 * the favorites bar with its add and me buttons, the control bar, the map wrapper, a top-right
 * overlay, a FrameLayout with id root_view, and a virtual event location switch. Two different
 * views are kept, so watch which is which: rootView_ is the view bind searched and getRoot
 * returns, while the public rootView field is a child FrameLayout found by id. inflate adds the
 * layout into the given parent and binds that parent. bind throws on the first missing id, in the
 * order the lookups appear.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.InitialsButton;
import de.cyverix.app.common.widget.MikaTextView;

import java.util.Objects;

public final class MapOverviewBinding {
  /**
   * The view passed to bind (the parent after inflate); the trailing underscore keeps it apart
   * from the public rootView field below.
   */
  @NonNull
  private final View rootView_;

  @NonNull
  public final ImageButton mapOverviewButtonLocate;

  @NonNull
  public final ImageButton mapOverviewButtonPOI;

  @NonNull
  public final ImageButton mapOverviewButtonZoom;

  @NonNull
  public final LinearLayout mapOverviewFavoritesBar;

  @NonNull
  public final MikaTextView mapOverviewFavoritesBarAddButton;

  @NonNull
  public final InitialsButton mapOverviewFavoritesBarMeButton;

  @NonNull
  public final LinearLayout mapOverviewMapControllBar;

  @NonNull
  public final LinearLayout mapOverviewMapWrapper;

  @NonNull
  public final ConstraintLayout mapOverviewOverlayTopRight;

  /**
   * A child FrameLayout found by id root_view, not the binding's root; getRoot never returns this
   * view.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageButton switchVirtualEventLocation;

  /**
   * Arguments are positional, and several share a type (four ImageButtons, three LinearLayouts),
   * so a swapped pair in the call from bind would still compile but wire the wrong views.
   */
  private MapOverviewBinding(@NonNull View rootView_,
      @NonNull ImageButton mapOverviewButtonLocate, @NonNull ImageButton mapOverviewButtonPOI,
      @NonNull ImageButton mapOverviewButtonZoom,
      @NonNull LinearLayout mapOverviewFavoritesBar,
      @NonNull MikaTextView mapOverviewFavoritesBarAddButton,
      @NonNull InitialsButton mapOverviewFavoritesBarMeButton,
      @NonNull LinearLayout mapOverviewMapControllBar,
      @NonNull LinearLayout mapOverviewMapWrapper,
      @NonNull ConstraintLayout mapOverviewOverlayTopRight,
      @NonNull FrameLayout rootView,
      @NonNull ImageButton switchVirtualEventLocation) {
    this.rootView_ = rootView_;
    this.mapOverviewButtonLocate = mapOverviewButtonLocate;
    this.mapOverviewButtonPOI = mapOverviewButtonPOI;
    this.mapOverviewButtonZoom = mapOverviewButtonZoom;
    this.mapOverviewFavoritesBar = mapOverviewFavoritesBar;
    this.mapOverviewFavoritesBarAddButton = mapOverviewFavoritesBarAddButton;
    this.mapOverviewFavoritesBarMeButton = mapOverviewFavoritesBarMeButton;
    this.mapOverviewMapControllBar = mapOverviewMapControllBar;
    this.mapOverviewMapWrapper = mapOverviewMapWrapper;
    this.mapOverviewOverlayTopRight = mapOverviewOverlayTopRight;
    this.rootView = rootView;
    this.switchVirtualEventLocation = switchVirtualEventLocation;
  }

  @NonNull
  public View getRoot() {
    // Returns the searched view, not the root_view FrameLayout held in rootView.
    return rootView_;
  }

  @NonNull
  public static MapOverviewBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, break skips the return and falls through to the throw with id set to the
    // missing view's id.
    missingId: {
      id = R.id.mapOverviewButtonLocate;
      ImageButton mapOverviewButtonLocate = ViewBindings.findChildViewById(rootView, id);
      if (mapOverviewButtonLocate == null) {
        break missingId;
      }

      id = R.id.mapOverviewButtonPOI;
      ImageButton mapOverviewButtonPOI = ViewBindings.findChildViewById(rootView, id);
      if (mapOverviewButtonPOI == null) {
        break missingId;
      }

      id = R.id.mapOverviewButtonZoom;
      ImageButton mapOverviewButtonZoom = ViewBindings.findChildViewById(rootView, id);
      if (mapOverviewButtonZoom == null) {
        break missingId;
      }

      id = R.id.mapOverviewFavoritesBar;
      LinearLayout mapOverviewFavoritesBar = ViewBindings.findChildViewById(rootView, id);
      if (mapOverviewFavoritesBar == null) {
        break missingId;
      }

      id = R.id.mapOverviewFavoritesBarAddButton;
      MikaTextView mapOverviewFavoritesBarAddButton = ViewBindings.findChildViewById(rootView, id);
      if (mapOverviewFavoritesBarAddButton == null) {
        break missingId;
      }

      id = R.id.mapOverviewFavoritesBarMeButton;
      InitialsButton mapOverviewFavoritesBarMeButton = ViewBindings.findChildViewById(rootView, id);
      if (mapOverviewFavoritesBarMeButton == null) {
        break missingId;
      }

      id = R.id.mapOverviewMapControllBar;
      LinearLayout mapOverviewMapControllBar = ViewBindings.findChildViewById(rootView, id);
      if (mapOverviewMapControllBar == null) {
        break missingId;
      }

      id = R.id.mapOverviewMapWrapper;
      LinearLayout mapOverviewMapWrapper = ViewBindings.findChildViewById(rootView, id);
      if (mapOverviewMapWrapper == null) {
        break missingId;
      }

      id = R.id.mapOverviewOverlayTopRight;
      ConstraintLayout mapOverviewOverlayTopRight = ViewBindings.findChildViewById(rootView, id);
      if (mapOverviewOverlayTopRight == null) {
        break missingId;
      }

      // The local is named rootViewLayout because rootView is already the parameter of bind.
      id = R.id.root_view;
      FrameLayout rootViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootViewLayout == null) {
        break missingId;
      }

      id = R.id.switchVirtualEventLocation;
      ImageButton switchVirtualEventLocation = ViewBindings.findChildViewById(rootView, id);
      if (switchVirtualEventLocation == null) {
        break missingId;
      }

      // The bind parameter rootView fills the rootView_ slot and rootViewLayout fills the public
      // rootView slot; swapping them would make getRoot return the inner FrameLayout.
      return new MapOverviewBinding(rootView, mapOverviewButtonLocate, mapOverviewButtonPOI,
          mapOverviewButtonZoom, mapOverviewFavoritesBar, mapOverviewFavoritesBarAddButton,
          mapOverviewFavoritesBarMeButton, mapOverviewMapControllBar, mapOverviewMapWrapper,
          mapOverviewOverlayTopRight, rootViewLayout, switchVirtualEventLocation);
    }
    // The resource name, for example de.cyverix.app:id/switchVirtualEventLocation, goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MapOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent must not be null; the overview's views are inflated into it and then searched in it.
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent this inflate attaches the views and returns parent, so its return
    // value is not needed.
    inflater.inflate(R.layout.map_overview, parent);
    return bind(parent);
  }

}
