/*
 * Holds typed references to the child views of the map content layout once it has been inflated
 * into a parent. inflate adds the layout's views into the caller's parent and passes that same
 * parent to bind. bind looks up each required child by id and either builds the binding or throws,
 * naming the first id it could not find. The parent then serves as the root that getRoot returns.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.map.MapDetails;

import java.util.Objects;

public final class MapContentBinding {
  /**
   * The view the children were found under; after inflate this is the caller's parent, not a view
   * made from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MapDetails mapDetailsView;

  @NonNull
  public final LinearLayout mapPoiButtonBar;

  @NonNull
  public final HorizontalScrollView mapPoiView;

  @NonNull
  public final ImageButton mapSplitButton;

  private MapContentBinding(@NonNull View rootView, @NonNull MapDetails mapDetailsView,
      @NonNull LinearLayout mapPoiButtonBar, @NonNull HorizontalScrollView mapPoiView,
      @NonNull ImageButton mapSplitButton) {
    this.rootView = rootView;
    this.mapDetailsView = mapDetailsView;
    this.mapPoiButtonBar = mapPoiButtonBar;
    this.mapPoiView = mapPoiView;
    this.mapSplitButton = mapSplitButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MapContentBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: a failed lookup breaks out past the return and reaches the throw, with id
    // still holding the id that failed.
    missingId: {
      id = R.id.map_details_view;
      MapDetails mapDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (mapDetailsView == null) {
        break missingId;
      }

      id = R.id.mapPoiButtonBar;
      LinearLayout mapPoiButtonBar = ViewBindings.findChildViewById(rootView, id);
      if (mapPoiButtonBar == null) {
        break missingId;
      }

      id = R.id.map_poi_view;
      HorizontalScrollView mapPoiView = ViewBindings.findChildViewById(rootView, id);
      if (mapPoiView == null) {
        break missingId;
      }

      id = R.id.mapSplitButton;
      ImageButton mapSplitButton = ViewBindings.findChildViewById(rootView, id);
      if (mapSplitButton == null) {
        break missingId;
      }

      return new MapContentBinding(rootView, mapDetailsView, mapPoiButtonBar, mapPoiView,
          mapSplitButton);
    }
    // getResourceName turns the int id into a readable name such as
    // de.cyverix.app:id/mapSplitButton for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MapContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.map_content, parent);
    return bind(parent);
  }

}
