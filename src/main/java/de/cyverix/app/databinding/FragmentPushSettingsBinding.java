/*
 * Gives typed access to the views of fragment_push_settings: top, middle and bottom
 * ConstraintLayout sections, a title and a subTitle, and a confirm button. The inflate overloads
 * create the tree and pass its root to bind. bind finds all six children by id and builds the
 * binding only if none is missing. Ids such as title, bottomLayout and midLayout also appear in
 * other layouts. Each lookup is scoped to this binding's root, so it finds only this layout's
 * views.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.cyverix.app.R;

public final class FragmentPushSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final ConstraintLayout midLayout;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout topLayout;

  private FragmentPushSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull MaterialButton confirmButton,
      @NonNull ConstraintLayout midLayout, @NonNull TextView subTitle, @NonNull TextView title,
      @NonNull ConstraintLayout topLayout) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.confirmButton = confirmButton;
    this.midLayout = midLayout;
    this.subTitle = subTitle;
    this.title = title;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPushSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPushSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the root the parent's layout parameters without
    // adding it. The addView below does the attaching, so bind still gets the inflated root.
    View root = inflater.inflate(R.layout.fragment_push_settings, parent, false);
    // A true flag needs a non-null parent; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPushSettingsBinding bind(@NonNull View rootView) {
    // id keeps the last id tried. After a break it identifies the first missing view in the order
    // bottomLayout, confirmButton, midLayout, subTitle, title, topLayout.
    int id;
    missingId: {
      id = R.id.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.midLayout;
      ConstraintLayout midLayout = ViewBindings.findChildViewById(rootView, id);
      if (midLayout == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topLayout;
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // The layout's root has to be a ConstraintLayout for this cast to succeed.
      return new FragmentPushSettingsBinding((ConstraintLayout) rootView, bottomLayout,
          confirmButton, midLayout, subTitle, title, topLayout);
    }
    // The message carries the resource name of the missing id, for example
    // package:id/confirmButton, instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
