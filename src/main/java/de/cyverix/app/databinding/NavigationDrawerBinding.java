/*
 * Binds the navigation drawer layout, whose inflated root is itself a NavMenu, to a title text and
 * an inner layout. Unlike the parent-based bindings, inflate creates the layout's own root and
 * binds that root. The caller can choose whether it is added to a parent. The root NavMenu is
 * stored twice, once as the root and once as navigationView, so both refer to the same object.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;
import de.cyverix.app.navigation.NavMenu;

public final class NavigationDrawerBinding {
  @NonNull
  private final NavMenu rootView;

  @NonNull
  public final LinearLayoutCompat navigationLayout;

  @NonNull
  public final MikaTextView navigationTitle;

  @NonNull
  public final NavMenu navigationView;

  private NavigationDrawerBinding(@NonNull NavMenu rootView,
      @NonNull LinearLayoutCompat navigationLayout, @NonNull MikaTextView navigationTitle,
      @NonNull NavMenu navigationView) {
    this.rootView = rootView;
    this.navigationLayout = navigationLayout;
    this.navigationTitle = navigationTitle;
    this.navigationView = navigationView;
  }

  @NonNull
  public NavMenu getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view detached; the caller must add getRoot to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that addView below is the only place the view gets attached; a
    // non-null parent still supplies layout params for the new root.
    View root = inflater.inflate(R.layout.navigation_drawer, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since it is used here directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationDrawerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.navigation_layout;
      LinearLayoutCompat navigationLayout = ViewBindings.findChildViewById(rootView, id);
      if (navigationLayout == null) {
        break missingId;
      }

      id = R.id.navigation_title;
      MikaTextView navigationTitle = ViewBindings.findChildViewById(rootView, id);
      if (navigationTitle == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because the id lookups only search below rootView;
      // a root that is not a NavMenu makes this cast throw ClassCastException.
      NavMenu navigationView = (NavMenu) rootView;

      return new NavigationDrawerBinding((NavMenu) rootView, navigationLayout, navigationTitle,
          navigationView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
