/*
 * Binds the map detail layout's eight child views (a favorite button, a header data row, name and
 * race-time texts, a third-row header and data container, and a sponsor image button) to typed
 * public fields. The flow matches the other bindings in this package: inflate puts the layout into
 * the caller's parent and hands that parent to bind. bind resolves each id in a fixed order and
 * stops at the first one that is absent, throwing a NullPointerException that names it. The
 * finished binding only holds references and never changes the views it stores.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;
import de.cyverix.app.common.widget.RaceTimeTextView;
import de.cyverix.app.map.widget.MapDetailsRow;

import java.util.Objects;

public final class MapDetailBinding {
  /**
   * The view the lookups ran against; after inflate it is the caller's parent, and getRoot returns
   * it unchanged.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton mapDetailsFavoriteButton;

  @NonNull
  public final LinearLayout mapDetailsHeaderDataLinearLayout;

  @NonNull
  public final MikaTextView mapDetailsName;

  @NonNull
  public final RaceTimeTextView mapDetailsRaceTime;

  @NonNull
  public final MikaTextView mapDetailsRaceTimeLabel;

  @NonNull
  public final LinearLayout mapDetailsRow3DataContainer;

  @NonNull
  public final MapDetailsRow mapDetailsRow3Header;

  @NonNull
  public final ImageButton mapDetailsSponsorImage;

  private MapDetailBinding(@NonNull View rootView,
      @NonNull ImageButton mapDetailsFavoriteButton,
      @NonNull LinearLayout mapDetailsHeaderDataLinearLayout,
      @NonNull MikaTextView mapDetailsName, @NonNull RaceTimeTextView mapDetailsRaceTime,
      @NonNull MikaTextView mapDetailsRaceTimeLabel,
      @NonNull LinearLayout mapDetailsRow3DataContainer,
      @NonNull MapDetailsRow mapDetailsRow3Header, @NonNull ImageButton mapDetailsSponsorImage) {
    this.rootView = rootView;
    this.mapDetailsFavoriteButton = mapDetailsFavoriteButton;
    this.mapDetailsHeaderDataLinearLayout = mapDetailsHeaderDataLinearLayout;
    this.mapDetailsName = mapDetailsName;
    this.mapDetailsRaceTime = mapDetailsRaceTime;
    this.mapDetailsRaceTimeLabel = mapDetailsRaceTimeLabel;
    this.mapDetailsRow3DataContainer = mapDetailsRow3DataContainer;
    this.mapDetailsRow3Header = mapDetailsRow3Header;
    this.mapDetailsSponsorImage = mapDetailsSponsorImage;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MapDetailBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so the failure path after the block can still read which
    // id was last tried.
    int id;
    // Any break leaves this block and skips the return, so reaching the code after the block
    // always means a lookup came back null.
    missingId: {
      // Lookups run in declaration order and stop at the first miss: if the name and the sponsor
      // image were both absent, only the name's id would be reported.
      id = R.id.mapDetailsFavoriteButton;
      ImageButton mapDetailsFavoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (mapDetailsFavoriteButton == null) {
        break missingId;
      }

      id = R.id.mapDetailsHeaderDataLinearLayout;
      LinearLayout mapDetailsHeaderDataLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapDetailsHeaderDataLinearLayout == null) {
        break missingId;
      }

      id = R.id.mapDetailsName;
      MikaTextView mapDetailsName = ViewBindings.findChildViewById(rootView, id);
      if (mapDetailsName == null) {
        break missingId;
      }

      id = R.id.mapDetailsRaceTime;
      RaceTimeTextView mapDetailsRaceTime = ViewBindings.findChildViewById(rootView, id);
      if (mapDetailsRaceTime == null) {
        break missingId;
      }

      id = R.id.mapDetailsRaceTimeLabel;
      MikaTextView mapDetailsRaceTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (mapDetailsRaceTimeLabel == null) {
        break missingId;
      }

      id = R.id.mapDetailsRow3DataContainer;
      LinearLayout mapDetailsRow3DataContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapDetailsRow3DataContainer == null) {
        break missingId;
      }

      id = R.id.mapDetailsRow3Header;
      MapDetailsRow mapDetailsRow3Header = ViewBindings.findChildViewById(rootView, id);
      if (mapDetailsRow3Header == null) {
        break missingId;
      }

      id = R.id.mapDetailsSponsorImage;
      ImageButton mapDetailsSponsorImage = ViewBindings.findChildViewById(rootView, id);
      if (mapDetailsSponsorImage == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded, so every field of the new binding is
      // non-null.
      return new MapDetailBinding(rootView, mapDetailsFavoriteButton,
          mapDetailsHeaderDataLinearLayout, mapDetailsName, mapDetailsRaceTime,
          mapDetailsRaceTimeLabel, mapDetailsRow3DataContainer, mapDetailsRow3Header,
          mapDetailsSponsorImage);
    }
    // The resource name, for example de.cyverix.app:id/mapDetailsName, makes the exception message
    // point at the exact missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MapDetailBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent must be non-null because the layout's views are added straight into it and the
    // lookups then search it.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the new views to parent and returns parent, so the return
    // value is ignored and bind searches parent directly.
    inflater.inflate(R.layout.map_detail, parent);
    return bind(parent);
  }

}
