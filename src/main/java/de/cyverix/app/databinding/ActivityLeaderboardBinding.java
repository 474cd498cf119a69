/*
 * Inflates or wraps the activity_leaderboard layout and holds typed references to its root
 * DrawerLayout and fourteen child views found by id. Both inflate overloads funnel into bind,
 * which looks up each child by its R.id in a fixed order, casts it to the declared widget type and
 * stops at the first id that is absent. Only when every lookup succeeds does bind call the private
 * constructor, so a returned instance never holds a null view. The root must itself be a
 * DrawerLayout, because bind casts it directly.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;
import de.cyverix.app.common.widget.MikaTextView;
import de.cyverix.app.common.widget.ScrollViewWithMaxHeight;

/**
 * Has no public constructor, so instances come only from inflate or bind; each field is final, so
 * the references stay fixed for the life of the instance.
 */
public final class ActivityLeaderboardBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same object as rootView: bind casts the root itself to DrawerLayout rather than looking up a
   * child, so no separate id is checked for it.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout filterContainer;

  @NonNull
  public final ScrollViewWithMaxHeight filterContainerWrapper;

  @NonNull
  public final CoordinatorLayout leaderBoard;

  @NonNull
  public final LinearLayout leaderboardFilterBoard;

  @NonNull
  public final MikaButton leaderboardFilterShowResultButton;

  @NonNull
  public final RecyclerView leaderboardListResults;

  /**
   * Kept as a plain View, so bind stores whatever view carries this id without a cast.
   */
  @NonNull
  public final View leaderboardListResultsDisabler;

  @NonNull
  public final ProgressBar leaderboardLoadIndicator;

  @NonNull
  public final MikaTextView leaderboardNoResults;

  @NonNull
  public final RelativeLayout leaderboardSelectedFilterOverview;

  @NonNull
  public final LinearLayout leaderboardSelectedFilterOverviewBar;

  @NonNull
  public final LinearLayout leaderboiardSelectedFilterList;

  @NonNull
  public final HorizontalScrollView leaderboiardSelectedFilterListBar;

  @NonNull
  public final ImageView leaderboiardSelectedFilterListIcon;

  private ActivityLeaderboardBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull LinearLayout filterContainer,
      @NonNull ScrollViewWithMaxHeight filterContainerWrapper,
      @NonNull CoordinatorLayout leaderBoard, @NonNull LinearLayout leaderboardFilterBoard,
      @NonNull MikaButton leaderboardFilterShowResultButton,
      @NonNull RecyclerView leaderboardListResults, @NonNull View leaderboardListResultsDisabler,
      @NonNull ProgressBar leaderboardLoadIndicator, @NonNull MikaTextView leaderboardNoResults,
      @NonNull RelativeLayout leaderboardSelectedFilterOverview,
      @NonNull LinearLayout leaderboardSelectedFilterOverviewBar,
      @NonNull LinearLayout leaderboiardSelectedFilterList,
      @NonNull HorizontalScrollView leaderboiardSelectedFilterListBar,
      @NonNull ImageView leaderboiardSelectedFilterListIcon) {
    // Only stores references; bind has already null-checked every argument before this runs.
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.filterContainer = filterContainer;
    this.filterContainerWrapper = filterContainerWrapper;
    this.leaderBoard = leaderBoard;
    this.leaderboardFilterBoard = leaderboardFilterBoard;
    this.leaderboardFilterShowResultButton = leaderboardFilterShowResultButton;
    this.leaderboardListResults = leaderboardListResults;
    this.leaderboardListResultsDisabler = leaderboardListResultsDisabler;
    this.leaderboardLoadIndicator = leaderboardLoadIndicator;
    this.leaderboardNoResults = leaderboardNoResults;
    this.leaderboardSelectedFilterOverview = leaderboardSelectedFilterOverview;
    this.leaderboardSelectedFilterOverviewBar = leaderboardSelectedFilterOverviewBar;
    this.leaderboiardSelectedFilterList = leaderboiardSelectedFilterList;
    this.leaderboiardSelectedFilterListBar = leaderboiardSelectedFilterListBar;
    this.leaderboiardSelectedFilterListIcon = leaderboiardSelectedFilterListIcon;
  }

  /**
   * Returns the top view of the layout, identical to drawerLayout.
   */
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build LayoutParams from, so the root's layout
   * attributes are not applied until it is added somewhere.
   */
  @NonNull
  public static ActivityLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build LayoutParams for the root; attachToRoot
    // stays false so the call returns the layout's own root rather than the parent, which bind
    // needs, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_leaderboard, parent, false);
    // attachToParent true requires a non-null parent; with null, the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view that is already inflated; rootView must be a DrawerLayout, since the first
   * step casts it and any other type throws ClassCastException.
   */
  @NonNull
  public static ActivityLeaderboardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before every lookup so that after a break it names the view not found; for
    // example, if filter_container exists but filter_container_wrapper does not, id holds
    // R.id.filter_container_wrapper when the block exits.
    missingId: {
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.filter_container;
      // findChildViewById searches the descendants of rootView and returns null when none has the
      // id; a view with the id but another class makes the cast throw ClassCastException before
      // the null check.
      LinearLayout filterContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.filter_container);
      if (filterContainer == null) {
        break missingId;
      }

      id = R.id.filter_container_wrapper;
      ScrollViewWithMaxHeight filterContainerWrapper = (ScrollViewWithMaxHeight) ViewBindings.findChildViewById(rootView, R.id.filter_container_wrapper);
      if (filterContainerWrapper == null) {
        break missingId;
      }

      id = R.id.leaderBoard;
      CoordinatorLayout leaderBoard = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, R.id.leaderBoard);
      if (leaderBoard == null) {
        break missingId;
      }

      id = R.id.leaderboard_filter_board;
      LinearLayout leaderboardFilterBoard = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.leaderboard_filter_board);
      if (leaderboardFilterBoard == null) {
        break missingId;
      }

      id = R.id.leaderboard_filter_show_result_button;
      MikaButton leaderboardFilterShowResultButton = (MikaButton) ViewBindings.findChildViewById(rootView, R.id.leaderboard_filter_show_result_button);
      if (leaderboardFilterShowResultButton == null) {
        break missingId;
      }

      id = R.id.leaderboard_list_results;
      RecyclerView leaderboardListResults = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.leaderboard_list_results);
      if (leaderboardListResults == null) {
        break missingId;
      }

      id = R.id.leaderboard_list_results_disabler;
      // No cast here, matching the plain View field.
      View leaderboardListResultsDisabler = ViewBindings.findChildViewById(rootView, R.id.leaderboard_list_results_disabler);
      if (leaderboardListResultsDisabler == null) {
        break missingId;
      }

      id = R.id.leaderboard_load_indicator;
      ProgressBar leaderboardLoadIndicator = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.leaderboard_load_indicator);
      if (leaderboardLoadIndicator == null) {
        break missingId;
      }

      id = R.id.leaderboard_no_results;
      MikaTextView leaderboardNoResults = (MikaTextView) ViewBindings.findChildViewById(rootView, R.id.leaderboard_no_results);
      if (leaderboardNoResults == null) {
        break missingId;
      }

      id = R.id.leaderboard_selected_filter_overview;
      RelativeLayout leaderboardSelectedFilterOverview = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.leaderboard_selected_filter_overview);
      if (leaderboardSelectedFilterOverview == null) {
        break missingId;
      }

      id = R.id.leaderboard_selected_filter_overview_bar;
      LinearLayout leaderboardSelectedFilterOverviewBar = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.leaderboard_selected_filter_overview_bar);
      if (leaderboardSelectedFilterOverviewBar == null) {
        break missingId;
      }

      id = R.id.leaderboiard_selected_filter_list;
      LinearLayout leaderboiardSelectedFilterList = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.leaderboiard_selected_filter_list);
      if (leaderboiardSelectedFilterList == null) {
        break missingId;
      }

      id = R.id.leaderboiard_selected_filter_list_bar;
      HorizontalScrollView leaderboiardSelectedFilterListBar = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, R.id.leaderboiard_selected_filter_list_bar);
      if (leaderboiardSelectedFilterListBar == null) {
        break missingId;
      }

      id = R.id.leaderboiard_selected_filter_list_icon;
      ImageView leaderboiardSelectedFilterListIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.leaderboiard_selected_filter_list_icon);
      if (leaderboiardSelectedFilterListIcon == null) {
        break missingId;
      }

      // Reached only if all fourteen lookups returned a view; rootView is passed both as the
      // private root and as drawerLayout, so both fields refer to one object.
      return new ActivityLeaderboardBinding((DrawerLayout) rootView, drawerLayout, filterContainer,
          filterContainerWrapper, leaderBoard, leaderboardFilterBoard,
          leaderboardFilterShowResultButton, leaderboardListResults, leaderboardListResultsDisabler,
          leaderboardLoadIndicator, leaderboardNoResults, leaderboardSelectedFilterOverview,
          leaderboardSelectedFilterOverviewBar, leaderboiardSelectedFilterList,
          leaderboiardSelectedFilterListBar, leaderboiardSelectedFilterListIcon);
    }
    // Turns the numeric id into its full resource name for the message; because the lookups stop
    // at the first gap, only one missing view is reported even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
