/*
 * Binds one push-notification row: inflate loads the push_notification_item layout and passes its
 * root to bind, which finds each required child by ID and keeps them in final fields. The root
 * must be a ConstraintLayout and is exposed twice, through getRoot and through
 * pushNotificationItem. Lookups run in a fixed order, and the first one that returns null stops
 * the search with a NullPointerException naming that ID, so a caller gets either a full binding or
 * none.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;

public final class PushNotificationItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView pushNotificationActiveView;

  @NonNull
  public final ConstraintLayout pushNotificationItem;

  @NonNull
  public final TextView pushNotificationItemSubtitle;

  @NonNull
  public final TextView pushNotificationItemTitle;

  @NonNull
  public final ConstraintLayout pushNotificationTextContainer;

  private PushNotificationItemBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageView pushNotificationActiveView,
      @NonNull ConstraintLayout pushNotificationItem,
      @NonNull TextView pushNotificationItemSubtitle,
      @NonNull TextView pushNotificationItemTitle,
      @NonNull ConstraintLayout pushNotificationTextContainer) {
    this.rootView = rootView;
    this.divider = divider;
    this.pushNotificationActiveView = pushNotificationActiveView;
    this.pushNotificationItem = pushNotificationItem;
    this.pushNotificationItemSubtitle = pushNotificationItemSubtitle;
    this.pushNotificationItemTitle = pushNotificationItemTitle;
    this.pushNotificationTextContainer = pushNotificationTextContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushNotificationItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the inflated row detached, and because attachToParent is false the
    // addView branch is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushNotificationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; parent only serves for the root's layout params here,
    // and the addView below does the attaching, so attachToParent true with a null parent throws
    // there.
    View root = inflater.inflate(R.layout.push_notification_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushNotificationItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // A failed lookup breaks out of this labeled block with id still set to the ID that failed;
    // falling through to the return means every view was found.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.pushNotificationActiveView;
      ImageView pushNotificationActiveView = ViewBindings.findChildViewById(rootView, id);
      if (pushNotificationActiveView == null) {
        break missingId;
      }

      // The root is the item container itself, so it is cast rather than looked up; a root of
      // another type fails here with a ClassCastException once the first two lookups have passed.
      ConstraintLayout pushNotificationItem = (ConstraintLayout) rootView;

      id = R.id.pushNotificationItemSubtitle;
      TextView pushNotificationItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (pushNotificationItemSubtitle == null) {
        break missingId;
      }

      id = R.id.pushNotificationItemTitle;
      TextView pushNotificationItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (pushNotificationItemTitle == null) {
        break missingId;
      }

      id = R.id.pushNotificationTextContainer;
      ConstraintLayout pushNotificationTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (pushNotificationTextContainer == null) {
        break missingId;
      }

      return new PushNotificationItemBinding((ConstraintLayout) rootView, divider,
          pushNotificationActiveView, pushNotificationItem, pushNotificationItemSubtitle,
          pushNotificationItemTitle, pushNotificationTextContainer);
    }
    // getResourceName gives the package:type/name form of the ID, so a missing title yields a
    // message ending in id/pushNotificationItemTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
