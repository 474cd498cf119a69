/*
 * Binds a single POI button layout, an image button plus its text, to typed fields. inflate adds
 * the layout into the given parent and binds against that parent, which getRoot returns. bind
 * throws naming the first missing id.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

import java.util.Objects;

public final class MapPoiButtonBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton mapPoiButton;

  @NonNull
  public final MikaTextView mapPoiButtonText;

  private MapPoiButtonBinding(@NonNull View rootView, @NonNull ImageButton mapPoiButton,
      @NonNull MikaTextView mapPoiButtonText) {
    this.rootView = rootView;
    this.mapPoiButton = mapPoiButton;
    this.mapPoiButtonText = mapPoiButtonText;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MapPoiButtonBinding bind(@NonNull View rootView) {
    int id;
    // A missing button or text breaks out of this block so that the throw below reports the id
    // that was last assigned.
    missingId: {
      id = R.id.mapPoiButton;
      ImageButton mapPoiButton = ViewBindings.findChildViewById(rootView, id);
      if (mapPoiButton == null) {
        break missingId;
      }

      id = R.id.mapPoiButtonText;
      MikaTextView mapPoiButtonText = ViewBindings.findChildViewById(rootView, id);
      if (mapPoiButtonText == null) {
        break missingId;
      }

      return new MapPoiButtonBinding(rootView, mapPoiButton, mapPoiButtonText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MapPoiButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The inflated views join parent directly, and bind then searches parent for both ids.
    inflater.inflate(R.layout.map_poi_button, parent);
    return bind(parent);
  }

}
