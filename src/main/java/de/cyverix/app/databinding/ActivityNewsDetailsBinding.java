/*
 * Gives typed access to the views of the activity_news_details layout: a DrawerLayout root and
 * four required children. Either inflate overload inflates the layout without attaching it, adds
 * it to a parent if asked, and hands the root to bind. bind looks the children up one at a time
 * and builds the binding only if all are present. Otherwise it throws a NullPointerException
 * naming the first missing ID, so no caller ever sees a null field.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class ActivityNewsDetailsBinding {
  /**
   * Returned by getRoot, and the same object bind passes as drawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CoordinatorLayout mainScreen;

  @NonNull
  public final ImageView newsDetailImageView;

  @NonNull
  public final MikaTextView newsDetailTextView;

  @NonNull
  public final WebView newsDetailWebView;

  private ActivityNewsDetailsBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull CoordinatorLayout mainScreen,
      @NonNull ImageView newsDetailImageView, @NonNull MikaTextView newsDetailTextView,
      @NonNull WebView newsDetailWebView) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.mainScreen = mainScreen;
    this.newsDetailImageView = newsDetailImageView;
    this.newsDetailTextView = newsDetailTextView;
    this.newsDetailWebView = newsDetailWebView;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params only. Attaching after inflation keeps the returned view
    // the layout root, and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_news_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException if rootView is not a DrawerLayout. IDs are searched below the root,
   * not on the root itself.
   */
  @NonNull
  public static ActivityNewsDetailsBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    DrawerLayout drawerLayout = (DrawerLayout) rootView;
    // Set before each lookup so the exception path can report whichever ID failed. For example, if
    // newsDetailTextView is missing, id holds R.id.newsDetailTextView when the block is left.
    int id;
    missingId: {
      id = R.id.mainScreen;
      CoordinatorLayout mainScreen = ViewBindings.findChildViewById(rootView, id);
      if (mainScreen == null) {
        break missingId;
      }

      id = R.id.newsDetailImageView;
      ImageView newsDetailImageView = ViewBindings.findChildViewById(rootView, id);
      if (newsDetailImageView == null) {
        break missingId;
      }

      id = R.id.newsDetailTextView;
      MikaTextView newsDetailTextView = ViewBindings.findChildViewById(rootView, id);
      if (newsDetailTextView == null) {
        break missingId;
      }

      id = R.id.newsDetailWebView;
      WebView newsDetailWebView = ViewBindings.findChildViewById(rootView, id);
      if (newsDetailWebView == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed, so every constructor argument is non-null.
      return new ActivityNewsDetailsBinding((DrawerLayout) rootView, drawerLayout, mainScreen,
          newsDetailImageView, newsDetailTextView, newsDetailWebView);
    }
    // The numeric ID is converted to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
