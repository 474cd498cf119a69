/*
 * Binds the push notification settings layout to six typed views: an apply button, a bottom space,
 * a main container, an item box, a subtitle and a title. inflate adds the layout into the caller's
 * parent and binds that parent, which becomes the root. bind checks the ids in a fixed order and
 * throws a NullPointerException naming the first one it cannot find. The binding holds references
 * only and does not add any items to the item box.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;
import de.cyverix.app.common.widget.MikaTextView;

import java.util.Objects;

public final class PushNotificationConfigBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MikaButton applyButton;

  /**
   * A Space view; it is still required, so binding fails if the layout lacks the bottomSpace id.
   */
  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final LinearLayout mainView;

  @NonNull
  public final LinearLayout notificationItemBox;

  @NonNull
  public final MikaTextView subTitle;

  @NonNull
  public final MikaTextView title;

  private PushNotificationConfigBinding(@NonNull View rootView, @NonNull MikaButton applyButton,
      @NonNull Space bottomSpace, @NonNull LinearLayout mainView,
      @NonNull LinearLayout notificationItemBox, @NonNull MikaTextView subTitle,
      @NonNull MikaTextView title) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.bottomSpace = bottomSpace;
    this.mainView = mainView;
    this.notificationItemBox = notificationItemBox;
    this.subTitle = subTitle;
    this.title = title;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PushNotificationConfigBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: every lookup that returns null breaks here, and the code after the block
    // always throws.
    missingId: {
      // The order of lookups decides which id is reported: if applyButton and title were both
      // missing, only applyButton would be named.
      id = R.id.applyButton;
      MikaButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.bottomSpace;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.mainView;
      LinearLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.notificationItemBox;
      LinearLayout notificationItemBox = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemBox == null) {
        break missingId;
      }

      id = R.id.subTitle;
      MikaTextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      MikaTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All six views were found, so each field is non-null; the root is the view that was
      // searched.
      return new PushNotificationConfigBinding(rootView, applyButton, bottomSpace, mainView,
          notificationItemBox, subTitle, title);
    }
    // getResourceName turns the failing id into a name such as de.cyverix.app:id/title for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PushNotificationConfigBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent before inflating, because the layout is attached into it and bind then
    // searches it.
    Objects.requireNonNull(parent, "parent");
    // The return value is ignored: with a parent given, inflate attaches the views and returns
    // that same parent.
    inflater.inflate(R.layout.push_notification_config, parent);
    return bind(parent);
  }

}
