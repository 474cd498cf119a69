/*
 * Inflates or wraps the activity_map_google layout and holds its DrawerLayout root,
 * layoutAthleteDetails, mainScreen and the map_overview_view child typed as GoogleMaps. inflate
 * passes its result to bind, which looks up the three children in order and throws with the first
 * missing id's resource name. Otherwise it returns a binding whose fields are all non-null.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.map.GoogleMaps;

public final class ActivityMapGoogleBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same object as rootView; bind gets it by casting the root.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayoutCompat layoutAthleteDetails;

  @NonNull
  public final CoordinatorLayout mainScreen;

  @NonNull
  public final GoogleMaps mapOverviewView;

  private ActivityMapGoogleBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull LinearLayoutCompat layoutAthleteDetails,
      @NonNull CoordinatorLayout mainScreen, @NonNull GoogleMaps mapOverviewView) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.layoutAthleteDetails = layoutAthleteDetails;
    this.mainScreen = mainScreen;
    this.mapOverviewView = mapOverviewView;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapGoogleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapGoogleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back for bind; attachment, if
    // requested, happens below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_map_google, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapGoogleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Example: with layout_athlete_details and mainScreen present but no map_overview_view, id
    // ends as R.id.map_overview_view and the exception names it.
    missingId: {
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.layout_athlete_details;
      LinearLayoutCompat layoutAthleteDetails = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, R.id.layout_athlete_details);
      if (layoutAthleteDetails == null) {
        break missingId;
      }

      id = R.id.mainScreen;
      CoordinatorLayout mainScreen = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, R.id.mainScreen);
      if (mainScreen == null) {
        break missingId;
      }

      id = R.id.map_overview_view;
      // The cast requires the view under this id to be a GoogleMaps instance; another class throws
      // ClassCastException here.
      GoogleMaps mapOverviewView = (GoogleMaps) ViewBindings.findChildViewById(rootView, R.id.map_overview_view);
      if (mapOverviewView == null) {
        break missingId;
      }

      return new ActivityMapGoogleBinding((DrawerLayout) rootView, drawerLayout,
          layoutAthleteDetails, mainScreen, mapOverviewView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
