/*
 * Gives typed access to the views of the activity_news layout: a DrawerLayout root and four
 * required children under it. Both inflate overloads inflate the layout detached, optionally add
 * it to a parent, then call bind, the only path that constructs an instance. bind checks the
 * children in a fixed order and stops at the first missing one. It then throws a
 * NullPointerException carrying that ID's resource name rather than returning a partly filled
 * binding.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;

public final class ActivityNewsBinding {
  /**
   * Returned by getRoot. bind stores this same DrawerLayout here and in drawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CoordinatorLayout mainScreen;

  @NonNull
  public final LinearLayoutCompat newsCategoryList;

  @NonNull
  public final ListView newsList;

  @NonNull
  public final HorizontalScrollView newsScrollList;

  private ActivityNewsBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull CoordinatorLayout mainScreen, @NonNull LinearLayoutCompat newsCategoryList,
      @NonNull ListView newsList, @NonNull HorizontalScrollView newsScrollList) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.mainScreen = mainScreen;
    this.newsCategoryList = newsCategoryList;
    this.newsList = newsList;
    this.newsScrollList = newsScrollList;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the result is the layout's root rather than the parent. If
    // attachToParent is true, the manual addView next needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException if rootView is not a DrawerLayout. The lookups search beneath the
   * root, so the four IDs must belong to descendants.
   */
  @NonNull
  public static ActivityNewsBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    DrawerLayout drawerLayout = (DrawerLayout) rootView;
    // When a check fails, id keeps the ID being looked up. For example, with mainScreen found but
    // news_category_list absent, the break leaves id at R.id.news_category_list.
    int id;
    missingId: {
      id = R.id.mainScreen;
      CoordinatorLayout mainScreen = ViewBindings.findChildViewById(rootView, id);
      if (mainScreen == null) {
        break missingId;
      }

      id = R.id.news_category_list;
      LinearLayoutCompat newsCategoryList = ViewBindings.findChildViewById(rootView, id);
      if (newsCategoryList == null) {
        break missingId;
      }

      id = R.id.newsList;
      ListView newsList = ViewBindings.findChildViewById(rootView, id);
      if (newsList == null) {
        break missingId;
      }

      id = R.id.news_scroll_list;
      HorizontalScrollView newsScrollList = ViewBindings.findChildViewById(rootView, id);
      if (newsScrollList == null) {
        break missingId;
      }

      return new ActivityNewsBinding((DrawerLayout) rootView, drawerLayout, mainScreen,
          newsCategoryList, newsList, newsScrollList);
    }
    // Only reachable through a break, so id always names the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
