/*
 * Gives typed access to the views of the activity_debug layout: nine buttons, a log text view and
 * the containers around them. Both inflate methods build the view tree and pass its root to bind.
 * bind finds each required child by id, casts it to its widget type and hands them all to the
 * private constructor. A missing child stops bind with a NullPointerException that names the
 * absent id, so any binding it returns has every view field filled.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;

public final class ActivityDebugBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same root view for this and for drawerLayout, so the two
   * fields hold one object.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final MikaButton debugBtnClearCache;

  @NonNull
  public final MikaButton debugBtnClrLogcat;

  @NonNull
  public final MikaButton debugBtnClrRealm;

  @NonNull
  public final MikaButton debugBtnCrash;

  @NonNull
  public final MikaButton debugBtnDisable;

  @NonNull
  public final MikaButton debugBtnEditEnv;

  @NonNull
  public final MikaButton debugBtnLogData;

  @NonNull
  public final MikaButton debugBtnRefreshLogcat;

  @NonNull
  public final MikaButton debugBtnToggleEnv;

  @NonNull
  public final TextView debugLogcat;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CoordinatorLayout mainScreen;

  @NonNull
  public final ScrollView scrollView2;

  /**
   * Private, so instances come only from bind, which calls it only after every lookup has returned
   * a non-null view.
   */
  private ActivityDebugBinding(@NonNull DrawerLayout rootView,
      @NonNull MikaButton debugBtnClearCache, @NonNull MikaButton debugBtnClrLogcat,
      @NonNull MikaButton debugBtnClrRealm, @NonNull MikaButton debugBtnCrash,
      @NonNull MikaButton debugBtnDisable, @NonNull MikaButton debugBtnEditEnv,
      @NonNull MikaButton debugBtnLogData, @NonNull MikaButton debugBtnRefreshLogcat,
      @NonNull MikaButton debugBtnToggleEnv, @NonNull TextView debugLogcat,
      @NonNull DrawerLayout drawerLayout, @NonNull CoordinatorLayout mainScreen,
      @NonNull ScrollView scrollView2) {
    this.rootView = rootView;
    this.debugBtnClearCache = debugBtnClearCache;
    this.debugBtnClrLogcat = debugBtnClrLogcat;
    this.debugBtnClrRealm = debugBtnClrRealm;
    this.debugBtnCrash = debugBtnCrash;
    this.debugBtnDisable = debugBtnDisable;
    this.debugBtnEditEnv = debugBtnEditEnv;
    this.debugBtnLogData = debugBtnLogData;
    this.debugBtnRefreshLogcat = debugBtnRefreshLogcat;
    this.debugBtnToggleEnv = debugBtnToggleEnv;
    this.debugLogcat = debugLogcat;
    this.drawerLayout = drawerLayout;
    this.mainScreen = mainScreen;
    this.scrollView2 = scrollView2;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the caller must put getRoot() on screen itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching is asked for: a non-null parent only lends
    // layout parameters, and the addView below does the attaching. attachToParent true with a null
    // parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.activity_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id it sought,
    // and the code after the block reports that id.
    missingId: {
      id = R.id.debug_btn_clear_cache;
      // id is assigned before each search so a failure can be named; a view with this id but
      // another type throws ClassCastException at the cast instead of reaching the null check.
      MikaButton debugBtnClearCache = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (debugBtnClearCache == null) {
        break missingId;
      }

      id = R.id.debug_btn_clr_logcat;
      MikaButton debugBtnClrLogcat = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (debugBtnClrLogcat == null) {
        break missingId;
      }

      id = R.id.debug_btn_clr_realm;
      MikaButton debugBtnClrRealm = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (debugBtnClrRealm == null) {
        break missingId;
      }

      id = R.id.debug_btn_crash;
      MikaButton debugBtnCrash = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (debugBtnCrash == null) {
        break missingId;
      }

      id = R.id.debug_btn_disable;
      MikaButton debugBtnDisable = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (debugBtnDisable == null) {
        break missingId;
      }

      id = R.id.debug_btn_edit_env;
      MikaButton debugBtnEditEnv = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (debugBtnEditEnv == null) {
        break missingId;
      }

      id = R.id.debug_btn_log_data;
      MikaButton debugBtnLogData = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (debugBtnLogData == null) {
        break missingId;
      }

      id = R.id.debug_btn_refresh_logcat;
      MikaButton debugBtnRefreshLogcat =
          (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (debugBtnRefreshLogcat == null) {
        break missingId;
      }

      id = R.id.debug_btn_toggle_env;
      MikaButton debugBtnToggleEnv = (MikaButton) ViewBindings.findChildViewById(rootView, id);
      if (debugBtnToggleEnv == null) {
        break missingId;
      }

      id = R.id.debug_logcat;
      TextView debugLogcat = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (debugLogcat == null) {
        break missingId;
      }

      // The root itself is the drawer, taken without a lookup; because this cast comes after the
      // ten child lookups, a missing child is reported before a root of the wrong type throws
      // ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.mainScreen;
      CoordinatorLayout mainScreen =
          (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainScreen == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      ScrollView scrollView2 = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      return new ActivityDebugBinding((DrawerLayout) rootView, debugBtnClearCache, debugBtnClrLogcat,
          debugBtnClrRealm, debugBtnCrash, debugBtnDisable, debugBtnEditEnv, debugBtnLogData,
          debugBtnRefreshLogcat, debugBtnToggleEnv, debugLogcat, drawerLayout, mainScreen,
          scrollView2);
    }
    // Resolves the number to its full resource name, of the form package:id/debug_btn_crash if
    // that button is absent; when several views are missing, only the first in lookup order is
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
