/*
 * Gives typed access to the views of the info_section_switch_view layout: content text, an
 * android.widget.Switch, a divider and a top bar under a ConstraintLayout root. The inflate
 * overloads build the tree and pass it to bind. bind checks the four children in a fixed order and
 * throws a NullPointerException naming the first one missing; if all are found it returns a holder
 * whose fields are final.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;

public final class InfoSectionSwitchViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class carrying this id passes the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView infoSectionSwitchViewContent;

  @NonNull
  public final Switch infoSectionSwitchViewSwitch;

  @NonNull
  public final ConstraintLayout topBar;

  /**
   * Private, so instances come only from bind once every child view has been found.
   */
  private InfoSectionSwitchViewBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull TextView infoSectionSwitchViewContent, @NonNull Switch infoSectionSwitchViewSwitch,
      @NonNull ConstraintLayout topBar) {
    this.rootView = rootView;
    this.divider = divider;
    this.infoSectionSwitchViewContent = infoSectionSwitchViewContent;
    this.infoSectionSwitchViewSwitch = infoSectionSwitchViewSwitch;
    this.topBar = topBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoSectionSwitchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoSectionSwitchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, so the layout's own root is returned; any attaching
    // happens just below.
    View root = inflater.inflate(R.layout.info_section_switch_view, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoSectionSwitchViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    // Each id is set before its lookup. If the switch is missing, divider and content are found,
    // id is left at R.id.infoSectionSwitchViewSwitch, and topBar is never searched.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.infoSectionSwitchViewContent;
      TextView infoSectionSwitchViewContent = ViewBindings.findChildViewById(rootView, id);
      if (infoSectionSwitchViewContent == null) {
        break missingId;
      }

      id = R.id.infoSectionSwitchViewSwitch;
      Switch infoSectionSwitchViewSwitch = ViewBindings.findChildViewById(rootView, id);
      if (infoSectionSwitchViewSwitch == null) {
        break missingId;
      }

      // topBar is a child ConstraintLayout, so it is a separate view from the root returned by
      // getRoot.
      id = R.id.topBar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with a ClassCastException rather than the
      // missing-view exception.
      return new InfoSectionSwitchViewBinding((ConstraintLayout) rootView, divider,
          infoSectionSwitchViewContent, infoSectionSwitchViewSwitch, topBar);
    }
    // Reached only through a break, so id names the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
