/*
 * Gives typed access to the views of the activity_favorites_search_bar layout: two list views, a
 * search box, a progress bar, two text views, two containers and a plain divider view. Both
 * inflate methods build the tree and pass its root to bind. bind treats the root as the drawer and
 * looks up ten children by id in a fixed order. It builds the binding only when all ten are found;
 * otherwise it throws a NullPointerException naming the first missing id.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class ActivityFavoritesSearchBarBinding implements ViewBinding {
  /**
   * getRoot returns this; it is the very object stored in drawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayoutCompat favoritesContainer;

  @NonNull
  public final ListView favoritesListResults;

  @NonNull
  public final ConstraintLayout favoritesSearchButtons;

  @NonNull
  public final ListView favoritesSearchResults;

  @NonNull
  public final SearchView favoritesSearchbox;

  @NonNull
  public final MikaTextView favoritesText1;

  @NonNull
  public final MikaTextView favoritesText2;

  @NonNull
  public final ProgressBar favsearchLoadIndicator;

  @NonNull
  public final CoordinatorLayout mainScreen;

  /**
   * Typed as plain View, so any view class with this id is accepted.
   */
  @NonNull
  public final View searchDivider;

  /**
   * Private; bind is the only caller and passes only views it has checked for null.
   */
  private ActivityFavoritesSearchBarBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull LinearLayoutCompat favoritesContainer,
      @NonNull ListView favoritesListResults, @NonNull ConstraintLayout favoritesSearchButtons,
      @NonNull ListView favoritesSearchResults, @NonNull SearchView favoritesSearchbox,
      @NonNull MikaTextView favoritesText1, @NonNull MikaTextView favoritesText2,
      @NonNull ProgressBar favsearchLoadIndicator, @NonNull CoordinatorLayout mainScreen,
      @NonNull View searchDivider) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.favoritesContainer = favoritesContainer;
    this.favoritesListResults = favoritesListResults;
    this.favoritesSearchButtons = favoritesSearchButtons;
    this.favoritesSearchResults = favoritesSearchResults;
    this.favoritesSearchbox = favoritesSearchbox;
    this.favoritesText1 = favoritesText1;
    this.favoritesText2 = favoritesText2;
    this.favsearchLoadIndicator = favsearchLoadIndicator;
    this.mainScreen = mainScreen;
    this.searchDivider = searchDivider;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFavoritesSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching; the returned root has no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFavoritesSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets a non-null parent supply layout parameters while
    // inflate still returns the layout root that bind needs. addView then attaches it if asked,
    // and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_favorites_search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFavoritesSearchBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is the drawer itself; a root of another type throws ClassCastException before any
      // child is sought.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // Setting id before each search lets the code after the block name the view that is missing.
      id = R.id.favorites_container;
      LinearLayoutCompat favoritesContainer =
          (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (favoritesContainer == null) {
        break missingId;
      }

      // A view with this id but another type fails at the cast with ClassCastException instead of
      // being reported missing.
      id = R.id.favorites_list_results;
      ListView favoritesListResults = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (favoritesListResults == null) {
        break missingId;
      }

      id = R.id.favorites_search_buttons;
      ConstraintLayout favoritesSearchButtons =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (favoritesSearchButtons == null) {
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

      id = R.id.favorites_text_1;
      MikaTextView favoritesText1 = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (favoritesText1 == null) {
        break missingId;
      }

      id = R.id.favorites_text_2;
      MikaTextView favoritesText2 = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (favoritesText2 == null) {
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

      id = R.id.searchDivider;
      // No cast here, so only a missing view, never a type mismatch, can fail this step.
      View searchDivider = ViewBindings.findChildViewById(rootView, id);
      if (searchDivider == null) {
        break missingId;
      }

      return new ActivityFavoritesSearchBarBinding((DrawerLayout) rootView, drawerLayout,
          favoritesContainer, favoritesListResults, favoritesSearchButtons, favoritesSearchResults,
          favoritesSearchbox, favoritesText1, favoritesText2, favsearchLoadIndicator, mainScreen,
          searchDivider);
    }
    // getResourceName gives the full name, such as package:id/searchDivider when the divider is
    // absent, and the exception message appends it to a fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
