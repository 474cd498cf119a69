/*
 * Gives typed access to the ten required child views of the list_item_fav_list layout and to its
 * LinearLayoutCompat root. inflate turns the layout into a view tree and passes its root to bind.
 * bind looks up each child by id in a fixed order and stops at the first one not found, throwing a
 * NullPointerException with that id's resource name; otherwise it passes all ten views to the
 * private constructor. The instance keeps no other state, and all fields are final, so a binding
 * describes one inflated tree for its lifetime.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.InitialsButton;
import de.cyverix.app.common.widget.MikaTextView;

public final class ListItemFavListBinding {
  /**
   * Root of the bound tree, returned by getRoot; it is the same View object that was passed to
   * bind.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final InitialsButton favListImgLeft;

  @NonNull
  public final ImageView favListImgRight;

  @NonNull
  public final CardView listItemFavListCard;

  /**
   * A ConstraintLayout nested inside the LinearLayoutCompat root, not the root itself.
   */
  @NonNull
  public final ConstraintLayout listItemFavListCenter;

  @NonNull
  public final MikaTextView listItemFavListDonate;

  @NonNull
  public final MikaTextView listItemFavListEvent;

  @NonNull
  public final ImageView listItemFavListGps;

  @NonNull
  public final MikaTextView listItemFavListName;

  @NonNull
  public final MikaTextView listItemFavListSplit;

  @NonNull
  public final MikaTextView listItemFavListTime;

  private ListItemFavListBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull InitialsButton favListImgLeft, @NonNull ImageView favListImgRight,
      @NonNull CardView listItemFavListCard, @NonNull ConstraintLayout listItemFavListCenter,
      @NonNull MikaTextView listItemFavListDonate, @NonNull MikaTextView listItemFavListEvent,
      @NonNull ImageView listItemFavListGps, @NonNull MikaTextView listItemFavListName,
      @NonNull MikaTextView listItemFavListSplit, @NonNull MikaTextView listItemFavListTime) {
    this.rootView = rootView;
    this.favListImgLeft = favListImgLeft;
    this.favListImgRight = favListImgRight;
    this.listItemFavListCard = listItemFavListCard;
    this.listItemFavListCenter = listItemFavListCenter;
    this.listItemFavListDonate = listItemFavListDonate;
    this.listItemFavListEvent = listItemFavListEvent;
    this.listItemFavListGps = listItemFavListGps;
    this.listItemFavListName = listItemFavListName;
    this.listItemFavListSplit = listItemFavListSplit;
    this.listItemFavListTime = listItemFavListTime;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ListItemFavListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFavListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build matching layout parameters
    // without adding the view. The explicit addView then attaches only when asked, and needs
    // parent to be non-null in that case.
    View root = inflater.inflate(R.layout.list_item_fav_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFavListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      // Lookups run in declaration order, so when several views are absent only the first is
      // named: if fav_list_img_left and list_item_fav_list_time are both missing, the message
      // names fav_list_img_left.
      id = R.id.fav_list_img_left;
      InitialsButton favListImgLeft = ViewBindings.findChildViewById(rootView, id);
      if (favListImgLeft == null) {
        break missingId;
      }

      id = R.id.fav_list_img_right;
      ImageView favListImgRight = ViewBindings.findChildViewById(rootView, id);
      if (favListImgRight == null) {
        break missingId;
      }

      id = R.id.list_item_fav_list_card;
      CardView listItemFavListCard = ViewBindings.findChildViewById(rootView, id);
      if (listItemFavListCard == null) {
        break missingId;
      }

      id = R.id.list_item_fav_list_center;
      ConstraintLayout listItemFavListCenter = ViewBindings.findChildViewById(rootView, id);
      if (listItemFavListCenter == null) {
        break missingId;
      }

      id = R.id.list_item_fav_list_donate;
      MikaTextView listItemFavListDonate = ViewBindings.findChildViewById(rootView, id);
      if (listItemFavListDonate == null) {
        break missingId;
      }

      id = R.id.list_item_fav_list_event;
      MikaTextView listItemFavListEvent = ViewBindings.findChildViewById(rootView, id);
      if (listItemFavListEvent == null) {
        break missingId;
      }

      id = R.id.list_item_fav_list_gps;
      ImageView listItemFavListGps = ViewBindings.findChildViewById(rootView, id);
      if (listItemFavListGps == null) {
        break missingId;
      }

      id = R.id.list_item_fav_list_name;
      MikaTextView listItemFavListName = ViewBindings.findChildViewById(rootView, id);
      if (listItemFavListName == null) {
        break missingId;
      }

      id = R.id.list_item_fav_list_split;
      MikaTextView listItemFavListSplit = ViewBindings.findChildViewById(rootView, id);
      if (listItemFavListSplit == null) {
        break missingId;
      }

      id = R.id.list_item_fav_list_time;
      MikaTextView listItemFavListTime = ViewBindings.findChildViewById(rootView, id);
      if (listItemFavListTime == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayoutCompat; any other root type gives a
      // ClassCastException, and only after all ten lookups have succeeded.
      return new ListItemFavListBinding((LinearLayoutCompat) rootView, favListImgLeft,
          favListImgRight, listItemFavListCard, listItemFavListCenter, listItemFavListDonate,
          listItemFavListEvent, listItemFavListGps, listItemFavListName, listItemFavListSplit,
          listItemFavListTime);
    }
    // Reached only through a break, so id is the id whose lookup just returned null; the resource
    // name is looked up only here, on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
