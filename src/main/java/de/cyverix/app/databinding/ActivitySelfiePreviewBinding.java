/*
 * Declares the view fields for the activity_selfie_preview layout on top of the data binding
 * library's ViewDataBinding. Instances come from ViewDataBinding's bind and inflateInternal, which
 * are handed this layout's ID. A concrete subclass then fills the fields through the constructor.
 * The non-deprecated bind and inflate methods each forward to a deprecated overload with a null
 * component. Only those overloads call into the library and cast its ViewDataBinding result to
 * this type.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import de.cyverix.app.R;

public abstract class ActivitySelfiePreviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageView borderSmallDevices;

  @NonNull
  public final ConstraintLayout carouselBackground;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Button flipButton;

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

  @NonNull
  public final ImageView imageViewOverlay;

  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final ConstraintLayout topBar;

  /**
   * The subclass resolves the views and passes them in. _bindingComponent, _root and
   * _localFieldCount go straight to ViewDataBinding, and the fields are then assigned once and
   * never change.
   */
  public ActivitySelfiePreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, ImageView borderSmallDevices,
      ConstraintLayout carouselBackground, Button confirmButton, Button flipButton,
      FrameLayout frameLayout, TextView helpText, RecyclerView horizontalPicker, ImageView imageView,
      ImageView imageView2, ImageView imageViewOverlay, ConstraintLayout mainView,
      ConstraintLayout topBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.borderSmallDevices = borderSmallDevices;
    this.carouselBackground = carouselBackground;
    this.confirmButton = confirmButton;
    this.flipButton = flipButton;
    this.frameLayout = frameLayout;
    this.helpText = helpText;
    this.horizontalPicker = horizontalPicker;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.imageViewOverlay = imageViewOverlay;
    this.mainView = mainView;
    this.topBar = topBar;
  }

  @NonNull
  public static ActivitySelfiePreviewBinding bind(@NonNull View view) {
    // The shared default is read but not used; no component is passed on.
    DataBindingComponent defaultState = DataBindingUtil.getDefaultComponent();
    // Forwards with a null component, so the default component read above plays no part.
    return bind(view, null);
  }

  @Deprecated
  public static ActivitySelfiePreviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Narrows the library's ViewDataBinding result for this layout ID to this type.
    return (ActivitySelfiePreviewBinding)bind(component, view, R.layout.activity_selfie_preview);
  }

  @NonNull
  public static ActivitySelfiePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fetched but not passed on. The call below supplies a null component.
    DataBindingComponent defaultState = DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  @Deprecated
  public static ActivitySelfiePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout for this ID into root, attaching only if attachToRoot is
    // true, and returns the library's binding, which is cast here.
    return (ActivitySelfiePreviewBinding)inflateInternal(inflater, R.layout.activity_selfie_preview, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySelfiePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Fetched but unused. The overload below is called with a null component.
    DataBindingComponent defaultState = DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  @NonNull
  @Deprecated
  public static ActivitySelfiePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the root receives no parent layout params.
    return (ActivitySelfiePreviewBinding)inflateInternal(inflater, R.layout.activity_selfie_preview, null, false, component);
  }
}
