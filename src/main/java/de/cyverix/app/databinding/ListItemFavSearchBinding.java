/*
 * Binds the list_item_fav_search layout by turning its LinearLayoutCompat root and seven required
 * children into final fields: two ImageViews, a CardView, a ConstraintLayout and three
 * MikaTextViews. inflate builds the tree and delegates to bind. bind resolves the ids one after
 * another and either returns a complete binding or throws a NullPointerException naming the first
 * id it could not find.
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
import de.cyverix.app.common.widget.MikaTextView;

public final class ListItemFavSearchBinding {
  /**
   * Exposed through getRoot; it is the view that bind received, cast to LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView favSearchImgLeft;

  @NonNull
  public final ImageView favSearchImgRight;

  @NonNull
  public final CardView favSearchItemFavListCard;

  @NonNull
  public final ConstraintLayout favSearchItemFavListCenter;

  @NonNull
  public final MikaTextView listItemFavSearchClub;

  @NonNull
  public final MikaTextView listItemFavSearchEvent;

  @NonNull
  public final MikaTextView listItemFavSearchName;

  private ListItemFavSearchBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView favSearchImgLeft, @NonNull ImageView favSearchImgRight,
      @NonNull CardView favSearchItemFavListCard, @NonNull ConstraintLayout favSearchItemFavListCenter,
      @NonNull MikaTextView listItemFavSearchClub, @NonNull MikaTextView listItemFavSearchEvent,
      @NonNull MikaTextView listItemFavSearchName) {
    this.rootView = rootView;
    this.favSearchImgLeft = favSearchImgLeft;
    this.favSearchImgRight = favSearchImgRight;
    this.favSearchItemFavListCard = favSearchItemFavListCard;
    this.favSearchItemFavListCenter = favSearchItemFavListCenter;
    this.listItemFavSearchClub = listItemFavSearchClub;
    this.listItemFavSearchEvent = listItemFavSearchEvent;
    this.listItemFavSearchName = listItemFavSearchName;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFavSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFavSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, and the view is added by addView
    // afterwards. This way the returned root is always the inflated layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.list_item_fav_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFavSearchBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      // A partial binding is never built: each lookup that returns null leaves the block at once,
      // and the constructor below runs only when all seven views were found.
      id = R.id.fav_search_img_left;
      ImageView favSearchImgLeft = ViewBindings.findChildViewById(rootView, id);
      if (favSearchImgLeft == null) {
        break missingId;
      }

      id = R.id.fav_search_img_right;
      ImageView favSearchImgRight = ViewBindings.findChildViewById(rootView, id);
      if (favSearchImgRight == null) {
        break missingId;
      }

      id = R.id.fav_search_item_fav_list_card;
      CardView favSearchItemFavListCard = ViewBindings.findChildViewById(rootView, id);
      if (favSearchItemFavListCard == null) {
        break missingId;
      }

      id = R.id.fav_search_item_fav_list_center;
      ConstraintLayout favSearchItemFavListCenter = ViewBindings.findChildViewById(rootView, id);
      if (favSearchItemFavListCenter == null) {
        break missingId;
      }

      id = R.id.list_item_fav_search_club;
      MikaTextView listItemFavSearchClub = ViewBindings.findChildViewById(rootView, id);
      if (listItemFavSearchClub == null) {
        break missingId;
      }

      id = R.id.list_item_fav_search_event;
      MikaTextView listItemFavSearchEvent = ViewBindings.findChildViewById(rootView, id);
      if (listItemFavSearchEvent == null) {
        break missingId;
      }

      id = R.id.list_item_fav_search_name;
      MikaTextView listItemFavSearchName = ViewBindings.findChildViewById(rootView, id);
      if (listItemFavSearchName == null) {
        break missingId;
      }

      // Casting rootView assumes the bound layout has a LinearLayoutCompat at its root.
      return new ListItemFavSearchBinding((LinearLayoutCompat) rootView, favSearchImgLeft,
          favSearchImgRight, favSearchItemFavListCard, favSearchItemFavListCenter,
          listItemFavSearchClub, listItemFavSearchEvent, listItemFavSearchName);
    }
    // id still holds the value set just before the failed lookup. For example, it is
    // list_item_fav_search_club when the club text view is absent but the four views checked
    // before it were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
