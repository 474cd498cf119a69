/*
 * Binds the list_item_news layout to typed fields for a divider view, two ImageViews, three
 * MikaTextViews and two ConstraintLayouts. inflate builds the tree and passes its root to bind.
 * bind resolves six children and rowSubView by id in a fixed order, reuses the root itself as
 * rowMainView, and throws a NullPointerException naming the first id it cannot find.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class ListItemNewsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a plain View, so any view type with the id newsItemDivider is accepted.
   */
  @NonNull
  public final View newsItemDivider;

  @NonNull
  public final ImageView newsItemImage;

  @NonNull
  public final ImageView newsItemOpenDetailsImage;

  @NonNull
  public final MikaTextView newsItemPubDate;

  @NonNull
  public final MikaTextView newsItemShortContent;

  @NonNull
  public final MikaTextView newsItemTitle;

  /**
   * Points to the same ConstraintLayout as rootView.
   */
  @NonNull
  public final ConstraintLayout rowMainView;

  @NonNull
  public final ConstraintLayout rowSubView;

  private ListItemNewsBinding(@NonNull ConstraintLayout rootView, @NonNull View newsItemDivider,
      @NonNull ImageView newsItemImage, @NonNull ImageView newsItemOpenDetailsImage,
      @NonNull MikaTextView newsItemPubDate, @NonNull MikaTextView newsItemShortContent,
      @NonNull MikaTextView newsItemTitle, @NonNull ConstraintLayout rowMainView,
      @NonNull ConstraintLayout rowSubView) {
    this.rootView = rootView;
    this.newsItemDivider = newsItemDivider;
    this.newsItemImage = newsItemImage;
    this.newsItemOpenDetailsImage = newsItemOpenDetailsImage;
    this.newsItemPubDate = newsItemPubDate;
    this.newsItemShortContent = newsItemShortContent;
    this.newsItemTitle = newsItemTitle;
    this.rowMainView = rowMainView;
    this.rowSubView = rowSubView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters, and attaching happens in the explicit addView,
    // so the result is the layout root either way. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemNewsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id; it is reported if that view is missing.
    int id;
    missingId: {
      // Order of checks runs from newsItemDivider first to rowSubView last; if both are absent,
      // the message names newsItemDivider.
      id = R.id.newsItemDivider;
      View newsItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (newsItemDivider == null) {
        break missingId;
      }

      id = R.id.newsItemImage;
      ImageView newsItemImage = ViewBindings.findChildViewById(rootView, id);
      if (newsItemImage == null) {
        break missingId;
      }

      id = R.id.newsItemOpenDetailsImage;
      ImageView newsItemOpenDetailsImage = ViewBindings.findChildViewById(rootView, id);
      if (newsItemOpenDetailsImage == null) {
        break missingId;
      }

      id = R.id.newsItemPubDate;
      MikaTextView newsItemPubDate = ViewBindings.findChildViewById(rootView, id);
      if (newsItemPubDate == null) {
        break missingId;
      }

      id = R.id.newsItemShortContent;
      MikaTextView newsItemShortContent = ViewBindings.findChildViewById(rootView, id);
      if (newsItemShortContent == null) {
        break missingId;
      }

      id = R.id.newsItemTitle;
      MikaTextView newsItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsItemTitle == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so this step has no failure case and leaves id
      // unchanged.
      ConstraintLayout rowMainView = (ConstraintLayout) rootView;

      // rowSubView is searched below the root and is a separate ConstraintLayout from rowMainView.
      id = R.id.rowSubView;
      ConstraintLayout rowSubView = ViewBindings.findChildViewById(rootView, id);
      if (rowSubView == null) {
        break missingId;
      }

      return new ListItemNewsBinding((ConstraintLayout) rootView, newsItemDivider, newsItemImage,
          newsItemOpenDetailsImage, newsItemPubDate, newsItemShortContent, newsItemTitle,
          rowMainView, rowSubView);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception text
    // identifies the view by its layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
