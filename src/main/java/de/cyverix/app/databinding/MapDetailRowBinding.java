/*
 * Gives typed access to one map detail row: three text views (left, middle and right) and a
 * separator view. inflate adds the row layout into a given parent and binds against that parent,
 * so the parent becomes the root. bind checks each id in turn and throws on the first missing one.
 * The binding holds references only and does not set any text.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

import java.util.Objects;

public final class MapDetailRowBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MikaTextView mapDetailRowLeftText;

  @NonNull
  public final MikaTextView mapDetailRowMiddleText;

  @NonNull
  public final MikaTextView mapDetailRowRightText;

  /**
   * Typed as a plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View mapDetailRowSeparator;

  private MapDetailRowBinding(@NonNull View rootView, @NonNull MikaTextView mapDetailRowLeftText,
      @NonNull MikaTextView mapDetailRowMiddleText, @NonNull MikaTextView mapDetailRowRightText,
      @NonNull View mapDetailRowSeparator) {
    this.rootView = rootView;
    this.mapDetailRowLeftText = mapDetailRowLeftText;
    this.mapDetailRowMiddleText = mapDetailRowMiddleText;
    this.mapDetailRowRightText = mapDetailRowRightText;
    this.mapDetailRowSeparator = mapDetailRowSeparator;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MapDetailRowBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so when a break happens id names exactly the view that
    // was not found.
    missingId: {
      id = R.id.mapDetailRowLeftText;
      MikaTextView mapDetailRowLeftText = ViewBindings.findChildViewById(rootView, id);
      if (mapDetailRowLeftText == null) {
        break missingId;
      }

      id = R.id.mapDetailRowMiddleText;
      MikaTextView mapDetailRowMiddleText = ViewBindings.findChildViewById(rootView, id);
      if (mapDetailRowMiddleText == null) {
        break missingId;
      }

      id = R.id.mapDetailRowRightText;
      MikaTextView mapDetailRowRightText = ViewBindings.findChildViewById(rootView, id);
      if (mapDetailRowRightText == null) {
        break missingId;
      }

      id = R.id.mapDetailRowSeparator;
      View mapDetailRowSeparator = ViewBindings.findChildViewById(rootView, id);
      if (mapDetailRowSeparator == null) {
        break missingId;
      }

      // All four views were found; the constructor just stores them next to the root.
      return new MapDetailRowBinding(rootView, mapDetailRowLeftText, mapDetailRowMiddleText,
          mapDetailRowRightText, mapDetailRowSeparator);
    }
    // Converts the failing id into its resource name for the message; the NullPointerException
    // below stops binding entirely.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MapDetailRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front because the row's views must be attached to it before
    // they can be looked up.
    Objects.requireNonNull(parent, "parent");
    // The returned view is ignored: with a parent given, inflate attaches the row into it, and
    // bind then searches the parent.
    inflater.inflate(R.layout.map_detail_row, parent);
    return bind(parent);
  }

}
