/*
 * Adds the toolbar_home layout to a caller-supplied parent and binds its title and toolbar.
 * inflate attaches the layout and then hands parent to bind, so the parent becomes the binding's
 * root. bind looks up home_toolbar_title before toolbar, and the first null result ends the search
 * with a NullPointerException naming that ID.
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

public final class ToolbarHomeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MikaTextView homeToolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  private ToolbarHomeBinding(@NonNull View rootView, @NonNull MikaTextView homeToolbarTitle,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.homeToolbarTitle = homeToolbarTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarHomeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front with the message "parent", before the inflater touches it.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.toolbar_home, parent);
    // The layout is now among parent's children, so binding parent is what finds the new title and
    // toolbar.
    return bind(parent);
  }

  @NonNull
  public static ToolbarHomeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // id tracks the current lookup; breaking out skips the return and falls to the error below
    // with the failed ID.
    missingId: {
      id = R.id.home_toolbar_title;
      MikaTextView homeToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeToolbarTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ToolbarHomeBinding(rootView, homeToolbarTitle, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
