/*
 * Maps the list_item_leaderboard layout to fields: a LinearLayoutCompat root, a nested
 * LinearLayoutCompat, three MikaTextViews, an InitialsButton and an ImageView. Callers either
 * inflate the layout through one of the two inflate methods or pass an existing root to bind. Both
 * paths end in bind, which checks the six children in order and throws a NullPointerException with
 * the resource name of the first missing id.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.InitialsButton;
import de.cyverix.app.common.widget.MikaTextView;

public final class ListItemLeaderboardBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * A second LinearLayoutCompat found below the root; it is a separate view from rootView.
   */
  @NonNull
  public final LinearLayoutCompat listItemLeaderboardCenter;

  @NonNull
  public final MikaTextView listItemLeaderboardName;

  @NonNull
  public final MikaTextView listItemLeaderboardSplitDiff;

  @NonNull
  public final MikaTextView listItemLeaderboardSplitTime;

  /**
   * Filled in bind from the id list_item_leaderboardimg_left.
   */
  @NonNull
  public final InitialsButton listItemLeaderboardimgLeft;

  @NonNull
  public final ImageView listItemLeaderboardimgRight;

  private ListItemLeaderboardBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat listItemLeaderboardCenter,
      @NonNull MikaTextView listItemLeaderboardName,
      @NonNull MikaTextView listItemLeaderboardSplitDiff,
      @NonNull MikaTextView listItemLeaderboardSplitTime,
      @NonNull InitialsButton listItemLeaderboardimgLeft,
      @NonNull ImageView listItemLeaderboardimgRight) {
    this.rootView = rootView;
    this.listItemLeaderboardCenter = listItemLeaderboardCenter;
    this.listItemLeaderboardName = listItemLeaderboardName;
    this.listItemLeaderboardSplitDiff = listItemLeaderboardSplitDiff;
    this.listItemLeaderboardSplitTime = listItemLeaderboardSplitTime;
    this.listItemLeaderboardimgLeft = listItemLeaderboardimgLeft;
    this.listItemLeaderboardimgRight = listItemLeaderboardimgRight;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view separately means the binding is built
    // from the item root in both cases. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.list_item_leaderboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLeaderboardBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      // Each step stores the id first and then looks it up, so a failed lookup leaves exactly that
      // id for the error message after the block.
      id = R.id.list_item_leaderboard_center;
      LinearLayoutCompat listItemLeaderboardCenter = ViewBindings.findChildViewById(rootView, id);
      if (listItemLeaderboardCenter == null) {
        break missingId;
      }

      id = R.id.list_item_leaderboard_name;
      MikaTextView listItemLeaderboardName = ViewBindings.findChildViewById(rootView, id);
      if (listItemLeaderboardName == null) {
        break missingId;
      }

      id = R.id.list_item_leaderboard_split_diff;
      MikaTextView listItemLeaderboardSplitDiff = ViewBindings.findChildViewById(rootView, id);
      if (listItemLeaderboardSplitDiff == null) {
        break missingId;
      }

      id = R.id.list_item_leaderboard_split_time;
      MikaTextView listItemLeaderboardSplitTime = ViewBindings.findChildViewById(rootView, id);
      if (listItemLeaderboardSplitTime == null) {
        break missingId;
      }

      id = R.id.list_item_leaderboardimg_left;
      InitialsButton listItemLeaderboardimgLeft = ViewBindings.findChildViewById(rootView, id);
      if (listItemLeaderboardimgLeft == null) {
        break missingId;
      }

      id = R.id.list_item_leaderboardimg_right;
      ImageView listItemLeaderboardimgRight = ViewBindings.findChildViewById(rootView, id);
      if (listItemLeaderboardimgRight == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views; the root must be a LinearLayoutCompat or
      // the cast throws ClassCastException.
      return new ListItemLeaderboardBinding((LinearLayoutCompat) rootView,
          listItemLeaderboardCenter, listItemLeaderboardName, listItemLeaderboardSplitDiff,
          listItemLeaderboardSplitTime, listItemLeaderboardimgLeft, listItemLeaderboardimgRight);
    }
    // Example: if a root has every child except list_item_leaderboardimg_right, the five earlier
    // lookups succeed, the sixth breaks out, and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
