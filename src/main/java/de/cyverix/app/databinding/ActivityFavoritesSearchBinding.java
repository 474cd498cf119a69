/*
 * Gives typed access to the views of the activity_favorites_search layout: a search box, a results
 * list, a progress bar, a persons text view, a button container and a horizontal scroller. Both
 * inflate methods build the tree and hand its root to bind. bind casts the root to a DrawerLayout,
 * finds the seven children by id and passes them to the private constructor. A missing child makes
 * bind throw a NullPointerException naming its id, so callers get either a complete binding or an
 * exception.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class ActivityFavoritesSearchBinding implements ViewBinding {
  /**
   * Returned by getRoot and identical to drawerLayout, since bind passes the same root for both.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayoutCompat favoritesSearchButtons;

  @NonNull
  public final MikaTextView favoritesSearchPersons;

  @NonNull
  public final ListView favoritesSearchResults;

  @NonNull
  public final SearchView favoritesSearchbox;

  @NonNull
  public final ProgressBar favsearchLoadIndicator;

  @NonNull
  public final CoordinatorLayout mainScreen;

  @NonNull
  public final HorizontalScrollView newsScrollList;

  /**
   * Private, and called by bind only after all seven lookups succeed.
   */
  private ActivityFavoritesSearchBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull LinearLayoutCompat favoritesSearchButtons,
      @NonNull MikaTextView favoritesSearchPersons, @NonNull ListView favoritesSearchResults,
      @NonNull SearchView favoritesSearchbox, @NonNull ProgressBar favsearchLoadIndicator,
      @NonNull CoordinatorLayout mainScreen, @NonNull HorizontalScrollView newsScrollList) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.favoritesSearchButtons = favoritesSearchButtons;
    this.favoritesSearchPersons = favoritesSearchPersons;
    this.favoritesSearchResults = favoritesSearchResults;
    this.favoritesSearchbox = favoritesSearchbox;
    this.favsearchLoadIndicator = favsearchLoadIndicator;
    this.mainScreen = mainScreen;
    this.newsScrollList = newsScrollList;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFavoritesSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; placing getRoot() on screen is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFavoritesSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root for bind, not the parent. If
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_favorites_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFavoritesSearchBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block whose breaks carry id, set just before each lookup, to the error code below
    // it.
    missingId: {
      // Cast before any lookup, so a root of another type throws ClassCastException first.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.favorites_search_buttons;
      // A view with this id but another type throws ClassCastException at the cast rather than
      // counting as missing.
      LinearLayoutCompat favoritesSearchButtons =
          (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (favoritesSearchButtons == null) {
        break missingId;
      }

      id = R.id.favorites_search_persons;
      MikaTextView favoritesSearchPersons =
          (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (favoritesSearchPersons == null) {
        break missingId;
      }

      id = R.id.favorites_search_results;
      ListView favoritesSearchResults = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (favoritesSearchResults == null) {
        break missingId;
      }

      id = R.id.favorites_searchbox;
      SearchView favoritesSearchbox = (SearchView) ViewBindings.findChildViewById(rootView, id);
      if (favoritesSearchbox == null) {
        break missingId;
      }

      id = R.id.favsearch_load_indicator;
      ProgressBar favsearchLoadIndicator =
          (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (favsearchLoadIndicator == null) {
        break missingId;
      }

      id = R.id.mainScreen;
      CoordinatorLayout mainScreen =
          (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainScreen == null) {
        break missingId;
      }

      id = R.id.news_scroll_list;
      HorizontalScrollView newsScrollList =
          (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (newsScrollList == null) {
        break missingId;
      }

      return new ActivityFavoritesSearchBinding((DrawerLayout) rootView, drawerLayout,
          favoritesSearchButtons, favoritesSearchPersons, favoritesSearchResults, favoritesSearchbox,
          favsearchLoadIndicator, mainScreen, newsScrollList);
    }
    // Builds the message from the full resource name, such as package:id/news_scroll_list when
    // that scroller is absent; only the first missing view in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
