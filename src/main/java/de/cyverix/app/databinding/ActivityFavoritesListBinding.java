/*
 * Gives typed access to the views of the activity_favorites_list layout: a search box, a results
 * list, a scrolling filter bar with its flow layout, a bottom bar, two icons with their text
 * labels and two further text views. Both inflate methods build the tree and pass its root to
 * bind. bind casts the root to a DrawerLayout, then finds each required child by id and casts it
 * to its widget type before calling the private constructor. If a child is absent, bind throws a
 * NullPointerException naming that id instead of returning a partly filled binding.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.nex3z.flowlayout.FlowLayout;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class ActivityFavoritesListBinding implements ViewBinding {
  /**
   * Same object as drawerLayout, because bind casts the one root view for both; getRoot returns
   * it.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView favImgAdd;

  @NonNull
  public final ImageView favImgMap;

  @NonNull
  public final MikaTextView favLabelAdd;

  @NonNull
  public final MikaTextView favLabelMap;

  @NonNull
  public final HorizontalScrollView favoritesFilterBar;

  @NonNull
  public final FlowLayout favoritesFilterBarFlowLayout;

  @NonNull
  public final LinearLayoutCompat favoritesListBottomBar;

  @NonNull
  public final ListView favoritesListResults;

  @NonNull
  public final SearchView favoritesListSearchbox;

  @NonNull
  public final MikaTextView favoritesText1;

  @NonNull
  public final MikaTextView favoritesText2;

  @NonNull
  public final CoordinatorLayout mainScreen;

  /**
   * Reachable only through bind, which calls it once every lookup has succeeded, so no argument is
   * null.
   */
  private ActivityFavoritesListBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull ImageView favImgAdd,
      @NonNull ImageView favImgMap, @NonNull MikaTextView favLabelAdd,
      @NonNull MikaTextView favLabelMap, @NonNull HorizontalScrollView favoritesFilterBar,
      @NonNull FlowLayout favoritesFilterBarFlowLayout,
      @NonNull LinearLayoutCompat favoritesListBottomBar, @NonNull ListView favoritesListResults,
      @NonNull SearchView favoritesListSearchbox, @NonNull MikaTextView favoritesText1,
      @NonNull MikaTextView favoritesText2, @NonNull CoordinatorLayout mainScreen) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.favImgAdd = favImgAdd;
    this.favImgMap = favImgMap;
    this.favLabelAdd = favLabelAdd;
    this.favLabelMap = favLabelMap;
    this.favoritesFilterBar = favoritesFilterBar;
    this.favoritesFilterBarFlowLayout = favoritesFilterBarFlowLayout;
    this.favoritesListBottomBar = favoritesListBottomBar;
    this.favoritesListResults = favoritesListResults;
    this.favoritesListSearchbox = favoritesListSearchbox;
    this.favoritesText1 = favoritesText1;
    this.favoritesText2 = favoritesText2;
    this.mainScreen = mainScreen;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFavoritesListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is
    // left for the caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFavoritesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so that inflate returns the layout's own root rather than the
    // parent, which is what bind needs. When attaching is wanted, addView does it, and parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.activity_favorites_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFavoritesListBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a null lookup breaks out of it with id still set to the view that was not
    // found.
    missingId: {
      // Cast first, before any lookup, so a root that is not a DrawerLayout throws
      // ClassCastException even when children are also missing.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fav_img_add;
      // findChildViewById searches the views below rootView; a match of another type throws
      // ClassCastException here rather than being reported as missing.
      ImageView favImgAdd = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (favImgAdd == null) {
        break missingId;
      }

      id = R.id.fav_img_map;
      ImageView favImgMap = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (favImgMap == null) {
        break missingId;
      }

      id = R.id.fav_label_add;
      MikaTextView favLabelAdd = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (favLabelAdd == null) {
        break missingId;
      }

      id = R.id.fav_label_map;
      MikaTextView favLabelMap = (MikaTextView) ViewBindings.findChildViewById(rootView, id);
      if (favLabelMap == null) {
        break missingId;
      }

      id = R.id.favorites_filter_bar;
      HorizontalScrollView favoritesFilterBar =
          (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (favoritesFilterBar == null) {
        break missingId;
      }

      id = R.id.favorites_filter_bar_flow_layout;
      FlowLayout favoritesFilterBarFlowLayout =
          (FlowLayout) ViewBindings.findChildViewById(rootView, id);
      if (favoritesFilterBarFlowLayout == null) {
        break missingId;
      }

      id = R.id.favorites_list_bottom_bar;
      LinearLayoutCompat favoritesListBottomBar =
          (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (favoritesListBottomBar == null) {
        break missingId;
      }

      // favorites_list_results, favorites_text_1 and favorites_text_2 are ids the favorites search
      // bar layout also uses. The search here is confined to this root, so a same-named view in
      // another tree is not picked up.
      id = R.id.favorites_list_results;
      ListView favoritesListResults = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (favoritesListResults == null) {
        break missingId;
      }

      id = R.id.favorites_list_searchbox;
      SearchView favoritesListSearchbox =
          (SearchView) ViewBindings.findChildViewById(rootView, id);
      if (favoritesListSearchbox == null) {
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

      id = R.id.mainScreen;
      CoordinatorLayout mainScreen =
          (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainScreen == null) {
        break missingId;
      }

      return new ActivityFavoritesListBinding((DrawerLayout) rootView, drawerLayout, favImgAdd,
          favImgMap, favLabelAdd, favLabelMap, favoritesFilterBar, favoritesFilterBarFlowLayout,
          favoritesListBottomBar, favoritesListResults, favoritesListSearchbox, favoritesText1,
          favoritesText2, mainScreen);
    }
    // getResourceName yields a name like package:id/fav_img_map, and the NullPointerException
    // carries it; only the first missing view in lookup order is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
