/*
 * Gives typed access to the views of fragment_audioexperience_settings: three ConstraintLayout
 * sections, close and download buttons, two progress indicators, a progress text, a Switch, and
 * title and text views. The inflate overloads create the tree and hand its root to bind. bind must
 * find all eleven children by id before it constructs the binding, so every instance has every
 * field set. Callers use getRoot as the fragment content and reach children through the public
 * final fields, which are assigned once in the private constructor.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import de.cyverix.app.R;

public final class FragmentAudioexperienceSettingsBinding implements ViewBinding {
  /**
   * This is the inflated tree's root and is exposed only through getRoot, which narrows the
   * ViewBinding return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final MaterialButton closeButton;

  /**
   * downloadBar and loadingIndicator share one type and differ only by id. If their ids were
   * swapped in the layout, bind would still succeed, but each field would reach the other bar.
   */
  @NonNull
  public final LinearProgressIndicator downloadBar;

  @NonNull
  public final MaterialButton downloadButton;

  @NonNull
  public final TextView downloadProgressText;

  @NonNull
  public final LinearProgressIndicator loadingIndicator;

  @NonNull
  public final ConstraintLayout midLayout;

  @NonNull
  public final Switch switchAudioExperience;

  @NonNull
  public final TextView text;

  /**
   * title and text are both plain TextViews, so the same holds: only the id decides which view
   * each field gets.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout topLayout;

  private FragmentAudioexperienceSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull MaterialButton closeButton,
      @NonNull LinearProgressIndicator downloadBar, @NonNull MaterialButton downloadButton,
      @NonNull TextView downloadProgressText, @NonNull LinearProgressIndicator loadingIndicator,
      @NonNull ConstraintLayout midLayout, @NonNull Switch switchAudioExperience,
      @NonNull TextView text, @NonNull TextView title, @NonNull ConstraintLayout topLayout) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.closeButton = closeButton;
    this.downloadBar = downloadBar;
    this.downloadButton = downloadButton;
    this.downloadProgressText = downloadProgressText;
    this.loadingIndicator = loadingIndicator;
    this.midLayout = midLayout;
    this.switchAudioExperience = switchAudioExperience;
    this.text = text;
    this.title = title;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAudioexperienceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAudioexperienceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, because attach is false. The manual addView
    // below lets bind work on the new root rather than on the parent.
    View root = inflater.inflate(R.layout.fragment_audioexperience_settings, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAudioexperienceSettingsBinding bind(@NonNull View rootView) {
    // id tracks the view currently being looked up. Lookups run from bottomLayout to topLayout,
    // and the first one that returns null breaks out, leaving id set to that view for the error
    // message.
    int id;
    missingId: {
      id = R.id.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.closeButton;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.downloadBar;
      LinearProgressIndicator downloadBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadBar == null) {
        break missingId;
      }

      id = R.id.downloadButton;
      MaterialButton downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.downloadProgressText;
      TextView downloadProgressText = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressText == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      LinearProgressIndicator loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.midLayout;
      ConstraintLayout midLayout = ViewBindings.findChildViewById(rootView, id);
      if (midLayout == null) {
        break missingId;
      }

      id = R.id.switchAudioExperience;
      // The layout element must be an android.widget.Switch or a subclass of it. Any other view
      // class passes the id lookup but throws ClassCastException at this assignment.
      Switch switchAudioExperience = ViewBindings.findChildViewById(rootView, id);
      if (switchAudioExperience == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topLayout;
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentAudioexperienceSettingsBinding((ConstraintLayout) rootView, bottomLayout,
          closeButton, downloadBar, downloadButton, downloadProgressText, loadingIndicator,
          midLayout, switchAudioExperience, text, title, topLayout);
    }
    // getResourceName turns the numeric id into its package:id/name form, so the exception names
    // the first view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
