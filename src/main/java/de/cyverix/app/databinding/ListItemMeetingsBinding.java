/*
 * Binds the list_item_meetings layout to typed fields. inflate creates the view tree and delegates
 * to bind. bind looks up six children and rowSubView by id below the root, and treats the root
 * itself as rowMainView, so rowMainView and the private rootView refer to the same
 * ConstraintLayout. If any looked-up child is missing, bind ends with a NullPointerException
 * naming its id; a root that is not a ConstraintLayout fails at the cast instead.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class ListItemMeetingsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Space view, so this field draws nothing of its own; it is still required, and bind fails if
   * it is absent.
   */
  @NonNull
  public final Space meetingsItemBottomSpace;

  @NonNull
  public final ImageView meetingsItemImage;

  @NonNull
  public final ImageView meetingsItemOpenMeetingImage;

  @NonNull
  public final MikaTextView meetingsItemShortContent;

  @NonNull
  public final LinearLayout meetingsItemStatusBox;

  @NonNull
  public final MikaTextView meetingsItemTitle;

  /**
   * Same object as rootView, exposed as a public field as well as through getRoot.
   */
  @NonNull
  public final ConstraintLayout rowMainView;

  @NonNull
  public final ConstraintLayout rowSubView;

  private ListItemMeetingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space meetingsItemBottomSpace, @NonNull ImageView meetingsItemImage,
      @NonNull ImageView meetingsItemOpenMeetingImage,
      @NonNull MikaTextView meetingsItemShortContent, @NonNull LinearLayout meetingsItemStatusBox,
      @NonNull MikaTextView meetingsItemTitle, @NonNull ConstraintLayout rowMainView,
      @NonNull ConstraintLayout rowSubView) {
    this.rootView = rootView;
    this.meetingsItemBottomSpace = meetingsItemBottomSpace;
    this.meetingsItemImage = meetingsItemImage;
    this.meetingsItemOpenMeetingImage = meetingsItemOpenMeetingImage;
    this.meetingsItemShortContent = meetingsItemShortContent;
    this.meetingsItemStatusBox = meetingsItemStatusBox;
    this.meetingsItemTitle = meetingsItemTitle;
    this.rowMainView = rowMainView;
    this.rowSubView = rowSubView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMeetingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMeetingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned root equal to the inflated layout root. addView
    // attaches it afterwards only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_meetings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMeetingsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      id = R.id.meetingsItemBottomSpace;
      Space meetingsItemBottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (meetingsItemBottomSpace == null) {
        break missingId;
      }

      id = R.id.meetingsItemImage;
      ImageView meetingsItemImage = ViewBindings.findChildViewById(rootView, id);
      if (meetingsItemImage == null) {
        break missingId;
      }

      id = R.id.meetingsItemOpenMeetingImage;
      ImageView meetingsItemOpenMeetingImage = ViewBindings.findChildViewById(rootView, id);
      if (meetingsItemOpenMeetingImage == null) {
        break missingId;
      }

      id = R.id.meetingsItemShortContent;
      MikaTextView meetingsItemShortContent = ViewBindings.findChildViewById(rootView, id);
      if (meetingsItemShortContent == null) {
        break missingId;
      }

      id = R.id.meetingsItemStatusBox;
      LinearLayout meetingsItemStatusBox = ViewBindings.findChildViewById(rootView, id);
      if (meetingsItemStatusBox == null) {
        break missingId;
      }

      id = R.id.meetingsItemTitle;
      MikaTextView meetingsItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (meetingsItemTitle == null) {
        break missingId;
      }

      // No lookup here: rowMainView is the root view itself, so this step cannot fail. id is not
      // updated, and the next step assigns it before any break can happen.
      ConstraintLayout rowMainView = (ConstraintLayout) rootView;

      // rowSubView must be found below the root; it is a different view from rowMainView.
      id = R.id.rowSubView;
      ConstraintLayout rowSubView = ViewBindings.findChildViewById(rootView, id);
      if (rowSubView == null) {
        break missingId;
      }

      // rootView is cast a second time here. Both casts name the same object, so rowMainView ==
      // getRoot() holds for every binding this method returns.
      return new ListItemMeetingsBinding((ConstraintLayout) rootView, meetingsItemBottomSpace,
          meetingsItemImage, meetingsItemOpenMeetingImage, meetingsItemShortContent,
          meetingsItemStatusBox, meetingsItemTitle, rowMainView, rowSubView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
