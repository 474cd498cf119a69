/*
 * Gives typed access to the single ImageView of the info_section_image_view layout, whose root is
 * a ConstraintLayout. The inflate overloads build the tree and pass it to bind, which throws a
 * NullPointerException with the resource name if the image view is missing.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;

public final class InfoSectionImageViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageButton;

  private InfoSectionImageViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageButton) {
    this.rootView = rootView;
    this.imageButton = imageButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is detached and gets no parent-derived layout params.
   */
  @NonNull
  public static InfoSectionImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoSectionImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so the returned view is the layout's root; with attachToParent true
    // the parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.info_section_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoSectionImageViewBinding bind(@NonNull View rootView) {
    // With only one required view, a direct null check is enough and the labeled-block pattern is
    // not needed.
    int id = R.id.imageButton;
    ImageView imageButton = ViewBindings.findChildViewById(rootView, id);
    if (imageButton == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to ConstraintLayout, so any other root class fails with a
    // ClassCastException.
    return new InfoSectionImageViewBinding((ConstraintLayout) rootView, imageButton);
  }
}
