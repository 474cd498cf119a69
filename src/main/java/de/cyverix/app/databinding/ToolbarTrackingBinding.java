/*
 * Adds the toolbar_tracking layout to a caller-supplied parent and binds a toolbar with title and
 * subtitle. inflate attaches the layout and binds the parent, so the parent doubles as this
 * binding's root. bind requires toolbar, toolbar_subtitle and toolbar_title in that order, and
 * stops with a NullPointerException at the first one missing.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

import java.util.Objects;

public final class ToolbarTrackingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final MikaTextView toolbarSubtitle;

  @NonNull
  public final MikaTextView toolbarTitle;

  private ToolbarTrackingBinding(@NonNull View rootView, @NonNull Toolbar toolbar,
      @NonNull MikaTextView toolbarSubtitle, @NonNull MikaTextView toolbarTitle) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarSubtitle = toolbarSubtitle;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked before inflation so a null parent fails with the message "parent" instead of inside
    // the inflater.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.toolbar_tracking, parent);
    // Searching parent finds the views just added under it; getRoot will also return parent.
    return bind(parent);
  }

  @NonNull
  public static ToolbarTrackingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // The labeled block lets each failed check jump straight to the error code with id left at the
    // failing ID.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_subtitle;
      MikaTextView toolbarSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSubtitle == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      MikaTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ToolbarTrackingBinding(rootView, toolbar, toolbarSubtitle, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a missing subtitle produces a message ending in id/toolbar_subtitle, and the
    // title is not checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
