/*
 * Gives typed access to the views of the fragment_tutorial layout: a LinearLayout root holding
 * text views, an image, a top section and several MikaButton controls. The inflate overloads build
 * the tree and hand it to bind. bind looks up all ten required children in a fixed order, stops at
 * the first missing one with a NullPointerException naming it, and otherwise returns a holder
 * whose fields are final. Callers then use the fields and getRoot, for example to set text or
 * attach click handlers.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaButton;
import de.cyverix.app.common.widget.MikaTextView;

public final class FragmentTutorialBinding {
  /**
   * The LinearLayout root passed to bind, returned by getRoot and never looked up as a child.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView downloadProgressText;

  @NonNull
  public final MikaButton finishTutorialButton;

  @NonNull
  public final MikaButton nextTutorialButton;

  @NonNull
  public final MikaTextView tutorialContentTextView;

  @NonNull
  public final MikaTextView tutorialHeaderTextView;

  @NonNull
  public final ImageView tutorialImageView;

  @NonNull
  public final MikaButton tutorialShowDownloadAudio;

  @NonNull
  public final MikaButton tutorialShowEnergySettings;

  @NonNull
  public final MikaButton tutorialShowPushSettings;

  @NonNull
  public final RelativeLayout tutorialTopSection;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument.
   */
  private FragmentTutorialBinding(@NonNull LinearLayout rootView,
      @NonNull TextView downloadProgressText, @NonNull MikaButton finishTutorialButton,
      @NonNull MikaButton nextTutorialButton, @NonNull MikaTextView tutorialContentTextView,
      @NonNull MikaTextView tutorialHeaderTextView, @NonNull ImageView tutorialImageView,
      @NonNull MikaButton tutorialShowDownloadAudio,
      @NonNull MikaButton tutorialShowEnergySettings, @NonNull MikaButton tutorialShowPushSettings,
      @NonNull RelativeLayout tutorialTopSection) {
    this.rootView = rootView;
    this.downloadProgressText = downloadProgressText;
    this.finishTutorialButton = finishTutorialButton;
    this.nextTutorialButton = nextTutorialButton;
    this.tutorialContentTextView = tutorialContentTextView;
    this.tutorialHeaderTextView = tutorialHeaderTextView;
    this.tutorialImageView = tutorialImageView;
    this.tutorialShowDownloadAudio = tutorialShowDownloadAudio;
    this.tutorialShowEnergySettings = tutorialShowEnergySettings;
    this.tutorialShowPushSettings = tutorialShowPushSettings;
    this.tutorialTopSection = tutorialTopSection;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call, so the returned view is the layout's root, which bind
    // then casts to LinearLayout. Attaching, when asked for, is done just below.
    View root = inflater.inflate(R.layout.fragment_tutorial, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTutorialBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming exactly the view that
    // failed. If tutorialImageView is missing, the first five views are found, id is
    // R.id.tutorialImageView, and the last four buttons and sections are never searched.
    missingId: {
      id = R.id.downloadProgressText;
      // Declared as a plain TextView, unlike the MikaTextView fields, so the view with this id
      // only has to be a TextView or a subclass of it.
      TextView downloadProgressText = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressText == null) {
        break missingId;
      }

      id = R.id.finishTutorialButton;
      MikaButton finishTutorialButton = ViewBindings.findChildViewById(rootView, id);
      if (finishTutorialButton == null) {
        break missingId;
      }

      id = R.id.nextTutorialButton;
      MikaButton nextTutorialButton = ViewBindings.findChildViewById(rootView, id);
      if (nextTutorialButton == null) {
        break missingId;
      }

      id = R.id.tutorialContentTextView;
      MikaTextView tutorialContentTextView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialContentTextView == null) {
        break missingId;
      }

      id = R.id.tutorialHeaderTextView;
      MikaTextView tutorialHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialHeaderTextView == null) {
        break missingId;
      }

      id = R.id.tutorialImageView;
      ImageView tutorialImageView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialImageView == null) {
        break missingId;
      }

      id = R.id.tutorialShowDownloadAudio;
      MikaButton tutorialShowDownloadAudio = ViewBindings.findChildViewById(rootView, id);
      if (tutorialShowDownloadAudio == null) {
        break missingId;
      }

      id = R.id.tutorialShowEnergySettings;
      MikaButton tutorialShowEnergySettings = ViewBindings.findChildViewById(rootView, id);
      if (tutorialShowEnergySettings == null) {
        break missingId;
      }

      id = R.id.tutorialShowPushSettings;
      MikaButton tutorialShowPushSettings = ViewBindings.findChildViewById(rootView, id);
      if (tutorialShowPushSettings == null) {
        break missingId;
      }

      id = R.id.tutorialTopSection;
      RelativeLayout tutorialTopSection = ViewBindings.findChildViewById(rootView, id);
      if (tutorialTopSection == null) {
        break missingId;
      }

      // The root cast fails with a ClassCastException, not the NullPointerException below, if the
      // layout's root is not a LinearLayout.
      return new FragmentTutorialBinding((LinearLayout) rootView, downloadProgressText,
          finishTutorialButton, nextTutorialButton, tutorialContentTextView, tutorialHeaderTextView,
          tutorialImageView, tutorialShowDownloadAudio, tutorialShowEnergySettings,
          tutorialShowPushSettings, tutorialTopSection);
    }
    // Only reachable through a break, so id holds the id of the first missing view, turned into
    // its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
