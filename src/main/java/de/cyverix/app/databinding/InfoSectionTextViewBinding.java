/*
 * Gives typed access to the root of the info_section_text_view layout and to its one required
 * TextView, so callers need no id lookups. inflate builds the view tree from that layout and hands
 * its root to bind. bind finds the TextView below the root and wraps both in a new instance. bind
 * also works on a root that is already inflated, and it fails at once with a NullPointerException
 * naming the missing id.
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

public final class InfoSectionTextViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView infoSectionTextViewContent;

  private InfoSectionTextViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView infoSectionTextViewContent) {
    this.rootView = rootView;
    this.infoSectionTextViewContent = infoSectionTextViewContent;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoSectionTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoSectionTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout parameters. Attaching is
    // done by the addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.info_section_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoSectionTextViewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.infoSectionTextViewContent;
      TextView infoSectionTextViewContent = ViewBindings.findChildViewById(rootView, id);
      if (infoSectionTextViewContent == null) {
        break missingId;
      }

      return new InfoSectionTextViewBinding((ConstraintLayout) rootView,
          infoSectionTextViewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
