/*
 * Holds typed references to the views of the activity_meetings layout, whose root is a
 * DrawerLayout. Both inflate methods inflate the layout, optionally attach it to a parent, and
 * then end in bind, which is the only place an instance is built. bind resolves each required
 * child once and stores it in a final field, so every field is non-null for the life of the
 * binding. If any child is absent, no binding is returned and a NullPointerException names the
 * missing ID.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;

public final class ActivityMeetingsBinding {
  /**
   * Same object as drawerLayout, because bind casts the root once and passes it for both.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CoordinatorLayout mainView;

  @NonNull
  public final FrameLayout meetingFrameLayout;

  @NonNull
  public final ListView meetingList;

  @NonNull
  public final SearchView meetingSearchbox;

  @NonNull
  public final ProgressBar meetingsLoadIndicator;

  private ActivityMeetingsBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull CoordinatorLayout mainView,
      @NonNull FrameLayout meetingFrameLayout, @NonNull ListView meetingList,
      @NonNull SearchView meetingSearchbox, @NonNull ProgressBar meetingsLoadIndicator) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.mainView = mainView;
    this.meetingFrameLayout = meetingFrameLayout;
    this.meetingList = meetingList;
    this.meetingSearchbox = meetingSearchbox;
    this.meetingsLoadIndicator = meetingsLoadIndicator;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeetingsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false inflates a detached root that gets no layout params from any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeetingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here. Attaching by hand below keeps the
    // return value the layout's own root, where attaching during inflation would return the
    // parent. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_meetings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must itself be a DrawerLayout, or the cast throws ClassCastException before any
   * lookup. findChildViewById searches beneath the root, so none of the looked-up IDs may be the
   * root's own.
   */
  @NonNull
  public static ActivityMeetingsBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    DrawerLayout drawerLayout = (DrawerLayout) rootView;
    // After a failed check, id still holds that ID. For example, if mainView and
    // meeting_frame_layout resolve but meeting_list does not, the break leaves id at
    // R.id.meeting_list, and the message reports that name.
    int id;
    missingId: {
      id = R.id.mainView;
      CoordinatorLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.meeting_frame_layout;
      FrameLayout meetingFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (meetingFrameLayout == null) {
        break missingId;
      }

      id = R.id.meeting_list;
      ListView meetingList = ViewBindings.findChildViewById(rootView, id);
      if (meetingList == null) {
        break missingId;
      }

      id = R.id.meeting_searchbox;
      SearchView meetingSearchbox = ViewBindings.findChildViewById(rootView, id);
      if (meetingSearchbox == null) {
        break missingId;
      }

      id = R.id.meetings_load_indicator;
      ProgressBar meetingsLoadIndicator = ViewBindings.findChildViewById(rootView, id);
      if (meetingsLoadIndicator == null) {
        break missingId;
      }

      return new ActivityMeetingsBinding((DrawerLayout) rootView, drawerLayout, mainView,
          meetingFrameLayout, meetingList, meetingSearchbox, meetingsLoadIndicator);
    }
    // This is reached only through a break. getResourceName turns the numeric ID into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
