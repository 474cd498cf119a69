/*
 * Gives typed access to the views of the info_section_button_view layout: a title, content text, a
 * MaterialButton, a divider and a top bar inside a ConstraintLayout root. The inflate overloads
 * build the tree and pass it to bind. bind checks each required child in order and throws a
 * NullPointerException naming the first one missing. Otherwise it returns a holder whose fields
 * are final.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;

public final class InfoSectionButtonViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class with this id satisfies the lookup. A view with a
   * mismatched class under one of the other ids fails with a ClassCastException where the lookup
   * result is assigned.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final MaterialButton infoSectionButtonViewButton;

  @NonNull
  public final TextView infoSectionButtonViewContent;

  @NonNull
  public final TextView infoSectionButtonViewTitle;

  @NonNull
  public final ConstraintLayout topBar;

  /**
   * Private, so instances only come from bind after all five children are found.
   */
  private InfoSectionButtonViewBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull MaterialButton infoSectionButtonViewButton,
      @NonNull TextView infoSectionButtonViewContent, @NonNull TextView infoSectionButtonViewTitle,
      @NonNull ConstraintLayout topBar) {
    this.rootView = rootView;
    this.divider = divider;
    this.infoSectionButtonViewButton = infoSectionButtonViewButton;
    this.infoSectionButtonViewContent = infoSectionButtonViewContent;
    this.infoSectionButtonViewTitle = infoSectionButtonViewTitle;
    this.topBar = topBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoSectionButtonViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoSectionButtonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here, so the layout's own root comes back;
    // attaching is handled separately below.
    View root = inflater.inflate(R.layout.info_section_button_view, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoSectionButtonViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    // Lookups run in a fixed order. If the button is missing, divider is found first, id is left
    // at R.id.infoSectionButtonViewButton, and the text views and top bar are not searched.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.infoSectionButtonViewButton;
      MaterialButton infoSectionButtonViewButton = ViewBindings.findChildViewById(rootView, id);
      if (infoSectionButtonViewButton == null) {
        break missingId;
      }

      id = R.id.infoSectionButtonViewContent;
      TextView infoSectionButtonViewContent = ViewBindings.findChildViewById(rootView, id);
      if (infoSectionButtonViewContent == null) {
        break missingId;
      }

      id = R.id.infoSectionButtonViewTitle;
      TextView infoSectionButtonViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoSectionButtonViewTitle == null) {
        break missingId;
      }

      // topBar is a ConstraintLayout found under the root, so it is a separate view from getRoot.
      id = R.id.topBar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new InfoSectionButtonViewBinding((ConstraintLayout) rootView, divider,
          infoSectionButtonViewButton, infoSectionButtonViewContent, infoSectionButtonViewTitle,
          topBar);
    }
    // Reached only by a break, so id names the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
