/*
 * Inflates or wraps the activity_login layout and exposes its DrawerLayout root plus eight child
 * views by id, among them two MikaEditText inputs and loginButton. inflate hands the new root to
 * bind. bind resolves the children in declaration order, stops at the first id it cannot find and
 * throws with that id's resource name. Otherwise it builds the binding through the private
 * constructor. The root must be a DrawerLayout, since bind casts it before any lookup.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;
import de.cyverix.app.common.widget.MikaEditText;
import de.cyverix.app.common.widget.MikaTextView;

public final class ActivityLoginBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Refers to the same object as rootView; bind takes it from the root cast, not from a child
   * lookup.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final MikaButton loginButton;

  @NonNull
  public final MikaTextView loginDescription;

  @NonNull
  public final MikaTextView loginDescriptionLink;

  @NonNull
  public final MikaEditText loginLastName;

  @NonNull
  public final MikaEditText loginRegistrationId;

  @NonNull
  public final ScrollView mainLogin;

  @NonNull
  public final CoordinatorLayout mainScreen;

  @NonNull
  public final FrameLayout progressBarHolder;

  private ActivityLoginBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull MikaButton loginButton, @NonNull MikaTextView loginDescription,
      @NonNull MikaTextView loginDescriptionLink, @NonNull MikaEditText loginLastName,
      @NonNull MikaEditText loginRegistrationId, @NonNull ScrollView mainLogin,
      @NonNull CoordinatorLayout mainScreen, @NonNull FrameLayout progressBarHolder) {
    // Plain assignment; every argument has already passed bind's null checks.
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.loginButton = loginButton;
    this.loginDescription = loginDescription;
    this.loginDescriptionLink = loginDescriptionLink;
    this.loginLastName = loginLastName;
    this.loginRegistrationId = loginRegistrationId;
    this.mainLogin = mainLogin;
    this.mainScreen = mainScreen;
    this.progressBarHolder = progressBarHolder;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the returned view the layout's root, which
    // bind needs; attaching is then done by hand.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; a null parent makes this throw
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Example: a layout with loginButton and loginDescription but no loginDescriptionLink leaves
    // id at R.id.loginDescriptionLink when the break fires, and the exception names that view.
    missingId: {
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.loginButton;
      // Returns null when no descendant of rootView has this id; a view of another class under the
      // same id throws ClassCastException here instead.
      MikaButton loginButton = (MikaButton) ViewBindings.findChildViewById(rootView, R.id.loginButton);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginDescription;
      MikaTextView loginDescription = (MikaTextView) ViewBindings.findChildViewById(rootView, R.id.loginDescription);
      if (loginDescription == null) {
        break missingId;
      }

      id = R.id.loginDescriptionLink;
      MikaTextView loginDescriptionLink = (MikaTextView) ViewBindings.findChildViewById(rootView, R.id.loginDescriptionLink);
      if (loginDescriptionLink == null) {
        break missingId;
      }

      id = R.id.loginLastName;
      MikaEditText loginLastName = (MikaEditText) ViewBindings.findChildViewById(rootView, R.id.loginLastName);
      if (loginLastName == null) {
        break missingId;
      }

      id = R.id.loginRegistrationId;
      MikaEditText loginRegistrationId = (MikaEditText) ViewBindings.findChildViewById(rootView, R.id.loginRegistrationId);
      if (loginRegistrationId == null) {
        break missingId;
      }

      id = R.id.mainLogin;
      ScrollView mainLogin = (ScrollView) ViewBindings.findChildViewById(rootView, R.id.mainLogin);
      if (mainLogin == null) {
        break missingId;
      }

      id = R.id.mainScreen;
      CoordinatorLayout mainScreen = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, R.id.mainScreen);
      if (mainScreen == null) {
        break missingId;
      }

      id = R.id.progressBarHolder;
      FrameLayout progressBarHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.progressBarHolder);
      if (progressBarHolder == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded.
      return new ActivityLoginBinding((DrawerLayout) rootView, drawerLayout, loginButton,
          loginDescription, loginDescriptionLink, loginLastName, loginRegistrationId, mainLogin,
          mainScreen, progressBarHolder);
    }
    // Only the first missing id is reported, because each break ends the search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
