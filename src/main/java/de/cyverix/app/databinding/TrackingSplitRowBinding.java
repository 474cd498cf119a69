/*
 * Adds the tracking_split_row layout to a parent the caller supplies and binds the row container
 * with its left and right texts. inflate attaches the layout and binds the parent, so getRoot
 * returns the parent while the row itself comes back through trackingSplitRow. bind looks up
 * trackingSplitRow, then trackingSplitRowLeft, then trackingSplitRowRight, and throws naming the
 * first one it cannot find.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

import java.util.Objects;

public final class TrackingSplitRowBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout trackingSplitRow;

  @NonNull
  public final MikaTextView trackingSplitRowLeft;

  @NonNull
  public final MikaTextView trackingSplitRowRight;

  private TrackingSplitRowBinding(@NonNull View rootView, @NonNull LinearLayout trackingSplitRow,
      @NonNull MikaTextView trackingSplitRowLeft, @NonNull MikaTextView trackingSplitRowRight) {
    this.rootView = rootView;
    this.trackingSplitRow = trackingSplitRow;
    this.trackingSplitRowLeft = trackingSplitRowLeft;
    this.trackingSplitRowRight = trackingSplitRowRight;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackingSplitRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent stops here with the message "parent", before inflation.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.tracking_split_row, parent);
    // After the layout is attached, parent holds the row among its children, so bind is given
    // parent rather than the row.
    return bind(parent);
  }

  @NonNull
  public static TrackingSplitRowBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // The row container is looked up first, so a layout without it fails on that ID before either
    // text is checked.
    missingId: {
      id = R.id.trackingSplitRow;
      LinearLayout trackingSplitRow = ViewBindings.findChildViewById(rootView, id);
      if (trackingSplitRow == null) {
        break missingId;
      }

      id = R.id.trackingSplitRowLeft;
      MikaTextView trackingSplitRowLeft = ViewBindings.findChildViewById(rootView, id);
      if (trackingSplitRowLeft == null) {
        break missingId;
      }

      id = R.id.trackingSplitRowRight;
      MikaTextView trackingSplitRowRight = ViewBindings.findChildViewById(rootView, id);
      if (trackingSplitRowRight == null) {
        break missingId;
      }

      return new TrackingSplitRowBinding(rootView, trackingSplitRow, trackingSplitRowLeft,
          trackingSplitRowRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception names the ID by resource name, for example one ending in
    // id/trackingSplitRowRight when only the right text is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
