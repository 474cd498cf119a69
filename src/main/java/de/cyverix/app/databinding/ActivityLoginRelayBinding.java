/*
 * Inflates or wraps the activity_login_relay layout and holds its DrawerLayout root and six child
 * views, including the loginRelayUserList container and the apply button. inflate delegates to
 * bind, which checks the six ids one after another and throws on the first absent one, so a
 * returned binding has every field non-null. Each lookup uses the exact id written in its own
 * step, so renaming an id in the layout means changing the matching step here.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;
import de.cyverix.app.common.widget.MikaTextView;

public final class ActivityLoginRelayBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same object as rootView, taken from the root cast in bind.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final MikaButton loginRelayApplyButton;

  @NonNull
  public final MikaTextView loginRelayHelpLink;

  @NonNull
  public final MikaTextView loginRelayIntroductionText;

  @NonNull
  public final LinearLayout loginRelayUserList;

  @NonNull
  public final LinearLayout mainLoginRelay;

  @NonNull
  public final CoordinatorLayout mainScreen;

  private ActivityLoginRelayBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull MikaButton loginRelayApplyButton,
      @NonNull MikaTextView loginRelayHelpLink, @NonNull MikaTextView loginRelayIntroductionText,
      @NonNull LinearLayout loginRelayUserList, @NonNull LinearLayout mainLoginRelay,
      @NonNull CoordinatorLayout mainScreen) {
    // Assigns only; bind has done every null check.
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.loginRelayApplyButton = loginRelayApplyButton;
    this.loginRelayHelpLink = loginRelayHelpLink;
    this.loginRelayIntroductionText = loginRelayIntroductionText;
    this.loginRelayUserList = loginRelayUserList;
    this.mainLoginRelay = mainLoginRelay;
    this.mainScreen = mainScreen;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginRelayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginRelayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends LayoutParams to the root while attachToRoot stays false, so the returned view
    // is the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_login_relay, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginRelayBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root is cast first, so a root of another type throws ClassCastException before any
      // child is looked up.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.login_relay_apply_button;
      MikaButton loginRelayApplyButton = (MikaButton) ViewBindings.findChildViewById(rootView, R.id.login_relay_apply_button);
      if (loginRelayApplyButton == null) {
        break missingId;
      }

      // This step uses the camel-case id loginRelayHelpLink while its neighbours use underscores;
      // renaming either side alone makes this lookup return null.
      id = R.id.loginRelayHelpLink;
      MikaTextView loginRelayHelpLink = (MikaTextView) ViewBindings.findChildViewById(rootView, R.id.loginRelayHelpLink);
      if (loginRelayHelpLink == null) {
        break missingId;
      }

      id = R.id.login_relay_introductionText;
      MikaTextView loginRelayIntroductionText = (MikaTextView) ViewBindings.findChildViewById(rootView, R.id.login_relay_introductionText);
      if (loginRelayIntroductionText == null) {
        break missingId;
      }

      id = R.id.login_relay_user_list;
      LinearLayout loginRelayUserList = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.login_relay_user_list);
      if (loginRelayUserList == null) {
        break missingId;
      }

      id = R.id.mainLoginRelay;
      LinearLayout mainLoginRelay = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.mainLoginRelay);
      if (mainLoginRelay == null) {
        break missingId;
      }

      id = R.id.mainScreen;
      CoordinatorLayout mainScreen = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, R.id.mainScreen);
      if (mainScreen == null) {
        break missingId;
      }

      // Reached only when all six lookups returned a view.
      return new ActivityLoginRelayBinding((DrawerLayout) rootView, drawerLayout,
          loginRelayApplyButton, loginRelayHelpLink, loginRelayIntroductionText, loginRelayUserList,
          mainLoginRelay, mainScreen);
    }
    // Builds the message from the resource name of the id that caused the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
