/*
 * Gives typed access to the views of the activity_selfie layout, whose root is a ConstraintLayout.
 * The inflate overloads inflate the layout detached, optionally attach it, and pass the root to
 * bind. bind resolves thirteen children by ID and uses the root itself as mainView. It builds the
 * binding only when every lookup succeeds. A missing child stops the sequence and raises a
 * NullPointerException with that child's resource name, so all fields of a returned binding are
 * non-null.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;

public final class ActivitySelfieBinding {
  /**
   * Returned by getRoot. bind passes the same root object here and as mainView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageView borderSmallDevices;

  @NonNull
  public final ImageButton cameraCaptureButton;

  @NonNull
  public final ImageButton cameraSwitchButton;

  @NonNull
  public final ConstraintLayout carouselBackground;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final TextView helpText;

  @NonNull
  public final RecyclerView horizontalPicker;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  /**
   * This is the root itself, not a looked-up child, so mainView and getRoot() return the same
   * object.
   */
  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final ImageButton selectImageButton;

  @NonNull
  public final ConstraintLayout topBar;

  private ActivitySelfieBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull ImageView borderSmallDevices,
      @NonNull ImageButton cameraCaptureButton, @NonNull ImageButton cameraSwitchButton,
      @NonNull ConstraintLayout carouselBackground, @NonNull FrameLayout frameLayout,
      @NonNull TextView helpText, @NonNull RecyclerView horizontalPicker,
      @NonNull ImageView imageView, @NonNull ImageView imageView2,
      @NonNull ConstraintLayout mainView, @NonNull PreviewView previewView,
      @NonNull ImageButton selectImageButton, @NonNull ConstraintLayout topBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.borderSmallDevices = borderSmallDevices;
    this.cameraCaptureButton = cameraCaptureButton;
    this.cameraSwitchButton = cameraSwitchButton;
    this.carouselBackground = carouselBackground;
    this.frameLayout = frameLayout;
    this.helpText = helpText;
    this.horizontalPicker = horizontalPicker;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.mainView = mainView;
    this.previewView = previewView;
    this.selectImageButton = selectImageButton;
    this.topBar = topBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelfieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelfieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so bind receives the layout's own root. A true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_selfie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in the order written and stop at the first null. findChildViewById searches
   * beneath rootView, which is why mainView is taken from the root by a cast rather than looked
   * up.
   */
  @NonNull
  public static ActivitySelfieBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // Leaving this block by break skips the constructor and falls through to the throw, with id
    // set to the failing ID. For example, if camera_switch_button is absent, the first three
    // lookups succeed and the exception names camera_switch_button.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.borderSmallDevices;
      ImageView borderSmallDevices = ViewBindings.findChildViewById(rootView, id);
      if (borderSmallDevices == null) {
        break missingId;
      }

      id = R.id.camera_capture_button;
      ImageButton cameraCaptureButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraCaptureButton == null) {
        break missingId;
      }

      id = R.id.camera_switch_button;
      ImageButton cameraSwitchButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraSwitchButton == null) {
        break missingId;
      }

      id = R.id.carouselBackground;
      ConstraintLayout carouselBackground = ViewBindings.findChildViewById(rootView, id);
      if (carouselBackground == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.helpText;
      TextView helpText = ViewBindings.findChildViewById(rootView, id);
      if (helpText == null) {
        break missingId;
      }

      id = R.id.horizontal_picker;
      RecyclerView horizontalPicker = ViewBindings.findChildViewById(rootView, id);
      if (horizontalPicker == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      // This cast does not touch id, so a non-ConstraintLayout root throws ClassCastException here
      // rather than the missing-view exception. That happens only after the ten lookups before it
      // have succeeded.
      ConstraintLayout mainView = (ConstraintLayout) rootView;

      // Resumes the ID lookups after the root cast. A failure from here on still reports the
      // correct ID, because id is reassigned before each lookup.
      id = R.id.preview_view;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.select_image_button;
      ImageButton selectImageButton = ViewBindings.findChildViewById(rootView, id);
      if (selectImageButton == null) {
        break missingId;
      }

      id = R.id.topBar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed. The root is cast again for rootView and is
      // the same object as mainView.
      return new ActivitySelfieBinding((ConstraintLayout) rootView, backButton,
          borderSmallDevices, cameraCaptureButton, cameraSwitchButton, carouselBackground,
          frameLayout, helpText, horizontalPicker, imageView, imageView2, mainView, previewView,
          selectImageButton, topBar);
    }
    // Only the first missing ID is reported; lookups after it are never attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
