/*
 * Declares the view fields for the activity_selfie_share layout on top of the data binding
 * library's ViewDataBinding. Instances come from ViewDataBinding's bind and inflateInternal, which
 * are given this layout's ID. The fields are filled once through the constructor and never change.
 * The non-deprecated bind and inflate methods forward to a deprecated overload with a null
 * component, and those overloads cast the library's result to this type.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import de.cyverix.app.R;

public abstract class ActivitySelfieShareBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout buttonLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Button leftButton;

  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final Button rightButton;

  @NonNull
  public final TextView shareConsentText;

  @NonNull
  public final ConstraintLayout shareLayout;

  @NonNull
  public final Switch toggleButton;

  /**
   * Receives views already resolved by a subclass. The first three arguments go to ViewDataBinding
   * before any field is assigned.
   */
  public ActivitySelfieShareBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout buttonLayout, FrameLayout frameLayout,
      ImageView imageView, Button leftButton, ConstraintLayout mainView, Button rightButton,
      TextView shareConsentText, ConstraintLayout shareLayout, Switch toggleButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonLayout = buttonLayout;
    this.frameLayout = frameLayout;
    this.imageView = imageView;
    this.leftButton = leftButton;
    this.mainView = mainView;
    this.rightButton = rightButton;
    this.shareConsentText = shareConsentText;
    this.shareLayout = shareLayout;
    this.toggleButton = toggleButton;
  }

  /**
   * Binds an already inflated view of this layout. The default component read below is discarded
   * in favour of null.
   */
  @NonNull
  public static ActivitySelfieShareBinding bind(@NonNull View view) {
    // The shared default is read but not used; no component is passed on.
    DataBindingComponent defaultState = DataBindingUtil.getDefaultComponent();
    return bind(view, null);
  }

  @Deprecated
  public static ActivitySelfieShareBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for this layout ID through ViewDataBinding and narrows it to this type.
    return (ActivitySelfieShareBinding)bind(component, view, R.layout.activity_selfie_share);
  }

  @NonNull
  public static ActivitySelfieShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Unused. The forwarded call passes null as the component.
    DataBindingComponent defaultState = DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  @Deprecated
  public static ActivitySelfieShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates this layout into root, attaching only when attachToRoot is true, and casts the
    // returned binding.
    return (ActivitySelfieShareBinding)inflateInternal(inflater, R.layout.activity_selfie_share, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySelfieShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Unused. The one-argument inflate always uses a null component.
    DataBindingComponent defaultState = DataBindingUtil.getDefaultComponent();
    return inflate(inflater, null);
  }

  @NonNull
  @Deprecated
  public static ActivitySelfieShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned binding's
    // root to a hierarchy itself.
    return (ActivitySelfieShareBinding)inflateInternal(inflater, R.layout.activity_selfie_share, null, false, component);
  }
}
