/*
 * Inflates or wraps the activity_map_none layout, exposing its DrawerLayout root,
 * layoutAthleteDetails and mainScreen. inflate forwards the new root to bind, which resolves
 * layout_athlete_details and then mainScreen and throws on the first that is absent. Only after
 * both are found does it call the private constructor, so no field of a returned binding is null.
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

public final class ActivityMapNoneBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Refers to rootView itself; no child lookup is made for it.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayoutCompat layoutAthleteDetails;

  @NonNull
  public final CoordinatorLayout mainScreen;

  private ActivityMapNoneBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull LinearLayoutCompat layoutAthleteDetails,
      @NonNull CoordinatorLayout mainScreen) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.layoutAthleteDetails = layoutAthleteDetails;
    this.mainScreen = mainScreen;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapNoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapNoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only; attachToRoot stays false so that the returned view is
    // the layout root bind expects.
    View root = inflater.inflate(R.layout.activity_map_none, parent, false);
    if (attachToParent) {
      // Called only when attachToParent is true, and then parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapNoneBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Example: if layout_athlete_details is found but mainScreen is not, id is R.id.mainScreen at
    // the break and the message names mainScreen.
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

      return new ActivityMapNoneBinding((DrawerLayout) rootView, drawerLayout,
          layoutAthleteDetails, mainScreen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
