/*
 * Gives typed access to the label and content TextViews of the info_section_default_view layout,
 * under a ConstraintLayout root. The inflate overloads build the tree and hand it to bind. bind
 * checks both children and throws a NullPointerException naming the first missing one, or else
 * builds the holder.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;

public final class InfoSectionDefaultViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView infoSectionDefaultViewContent;

  @NonNull
  public final TextView infoSectionDefaultViewLabel;

  /**
   * Private, so only bind creates instances, after both text views are found.
   */
  private InfoSectionDefaultViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView infoSectionDefaultViewContent, @NonNull TextView infoSectionDefaultViewLabel) {
    this.rootView = rootView;
    this.infoSectionDefaultViewContent = infoSectionDefaultViewContent;
    this.infoSectionDefaultViewLabel = infoSectionDefaultViewLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoSectionDefaultViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoSectionDefaultViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so the layout's root is returned for bind to cast. A true
    // attachToParent then needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.info_section_default_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoSectionDefaultViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    // Content is checked before label. If both are absent, only the content id is reported.
    missingId: {
      id = R.id.infoSectionDefaultViewContent;
      TextView infoSectionDefaultViewContent = ViewBindings.findChildViewById(rootView, id);
      if (infoSectionDefaultViewContent == null) {
        break missingId;
      }

      id = R.id.infoSectionDefaultViewLabel;
      TextView infoSectionDefaultViewLabel = ViewBindings.findChildViewById(rootView, id);
      if (infoSectionDefaultViewLabel == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with a ClassCastException, not with the
      // missing-view error.
      return new InfoSectionDefaultViewBinding((ConstraintLayout) rootView,
          infoSectionDefaultViewContent, infoSectionDefaultViewLabel);
    }
    // Reached only by a break, with id still set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
