/*
 * Adds the tracking_status_line layout to a caller-supplied parent and binds its nine views: two
 * ConstraintLayouts, a TextView, and three ImageButton and MikaTextView pairs. inflate attaches
 * the layout and binds the parent, so getRoot returns that parent rather than any view from the
 * layout. bind looks up the views in the order the fields are declared and stops at the first null
 * result, throwing a NullPointerException that names the missing ID. A layout therefore has to
 * carry all nine IDs to bind; there is no partial binding.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

import java.util.Objects;

/**
 * Immutable holder: every reference is set once in the private constructor and only bind calls
 * that constructor.
 */
public final class TrackingStatusLineBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * The type follows the lookup in bind, which casts the view with this ID to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final ConstraintLayout trackingActiveLine;

  @NonNull
  public final TextView trackingActiveText;

  /**
   * Each ImageButton field is paired with the MikaTextView declared right after it, and bind
   * checks each button before its text.
   */
  @NonNull
  public final ImageButton trackingStatusLineLogoutButton;

  @NonNull
  public final MikaTextView trackingStatusLineLogoutText;

  @NonNull
  public final ImageButton trackingStatusLineMapButton;

  @NonNull
  public final MikaTextView trackingStatusLineMapText;

  @NonNull
  public final ImageButton trackingStatusLineTrackingTriggerButton;

  @NonNull
  public final MikaTextView trackingStatusLineTrackingTriggerText;

  /**
   * Private, so bind is the only way to build an instance, which ensures every argument was
   * non-null when stored.
   */
  private TrackingStatusLineBinding(@NonNull View rootView,
      @NonNull ConstraintLayout linearLayout, @NonNull ConstraintLayout trackingActiveLine,
      @NonNull TextView trackingActiveText, @NonNull ImageButton trackingStatusLineLogoutButton,
      @NonNull MikaTextView trackingStatusLineLogoutText,
      @NonNull ImageButton trackingStatusLineMapButton,
      @NonNull MikaTextView trackingStatusLineMapText,
      @NonNull ImageButton trackingStatusLineTrackingTriggerButton,
      @NonNull MikaTextView trackingStatusLineTrackingTriggerText) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.trackingActiveLine = trackingActiveLine;
    this.trackingActiveText = trackingActiveText;
    this.trackingStatusLineLogoutButton = trackingStatusLineLogoutButton;
    this.trackingStatusLineLogoutText = trackingStatusLineLogoutText;
    this.trackingStatusLineMapButton = trackingStatusLineMapButton;
    this.trackingStatusLineMapText = trackingStatusLineMapText;
    this.trackingStatusLineTrackingTriggerButton = trackingStatusLineTrackingTriggerButton;
    this.trackingStatusLineTrackingTriggerText = trackingStatusLineTrackingTriggerText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackingStatusLineBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast on a null parent with the message "parent", before the inflater is called.
    Objects.requireNonNull(parent, "parent");
    // This inflate overload attaches the layout to parent, so the status line becomes part of
    // parent's children.
    inflater.inflate(R.layout.tracking_status_line, parent);
    // Binding parent rather than a new root means the nine lookups run over everything under
    // parent, including views it held before.
    return bind(parent);
  }

  @NonNull
  public static TrackingStatusLineBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // For example, if the layout lacks trackingStatusLineMapButton, the first five lookups
    // succeed, the sixth returns null, id holds the map button ID when the block is left, and the
    // map text and trigger views are never looked up.
    missingId: {
      id = R.id.linearLayout;
      ConstraintLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.trackingActiveLine;
      ConstraintLayout trackingActiveLine = ViewBindings.findChildViewById(rootView, id);
      if (trackingActiveLine == null) {
        break missingId;
      }

      id = R.id.trackingActiveText;
      TextView trackingActiveText = ViewBindings.findChildViewById(rootView, id);
      if (trackingActiveText == null) {
        break missingId;
      }

      id = R.id.trackingStatusLineLogoutButton;
      ImageButton trackingStatusLineLogoutButton = ViewBindings.findChildViewById(rootView, id);
      if (trackingStatusLineLogoutButton == null) {
        break missingId;
      }

      id = R.id.trackingStatusLineLogoutText;
      MikaTextView trackingStatusLineLogoutText = ViewBindings.findChildViewById(rootView, id);
      if (trackingStatusLineLogoutText == null) {
        break missingId;
      }

      id = R.id.trackingStatusLineMapButton;
      ImageButton trackingStatusLineMapButton = ViewBindings.findChildViewById(rootView, id);
      if (trackingStatusLineMapButton == null) {
        break missingId;
      }

      id = R.id.trackingStatusLineMapText;
      MikaTextView trackingStatusLineMapText = ViewBindings.findChildViewById(rootView, id);
      if (trackingStatusLineMapText == null) {
        break missingId;
      }

      id = R.id.trackingStatusLineTrackingTriggerButton;
      ImageButton trackingStatusLineTrackingTriggerButton = ViewBindings.findChildViewById(rootView, id);
      if (trackingStatusLineTrackingTriggerButton == null) {
        break missingId;
      }

      id = R.id.trackingStatusLineTrackingTriggerText;
      MikaTextView trackingStatusLineTrackingTriggerText = ViewBindings.findChildViewById(rootView, id);
      if (trackingStatusLineTrackingTriggerText == null) {
        break missingId;
      }

      return new TrackingStatusLineBinding(rootView, linearLayout, trackingActiveLine,
          trackingActiveText, trackingStatusLineLogoutButton, trackingStatusLineLogoutText,
          trackingStatusLineMapButton, trackingStatusLineMapText,
          trackingStatusLineTrackingTriggerButton, trackingStatusLineTrackingTriggerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name of the first missing view, such as
    // id/trackingStatusLineMapButton in the case above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
