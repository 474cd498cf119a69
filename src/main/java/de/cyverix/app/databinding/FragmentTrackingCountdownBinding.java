/*
 * Gives typed access to the three views of fragment_tracking_countdown, a cancel button and two
 * text views named countdownNumber and countdownText, under a ConstraintLayout root. The inflate
 * overloads create the tree and pass its root to bind. bind must find all three views before it
 * returns a binding; otherwise it throws and names the first one missing.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.cyverix.app.R;

public final class FragmentTrackingCountdownBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton cancel;

  @NonNull
  public final TextView countdownNumber;

  @NonNull
  public final TextView countdownText;

  private FragmentTrackingCountdownBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton cancel, @NonNull TextView countdownNumber,
      @NonNull TextView countdownText) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.countdownNumber = countdownNumber;
    this.countdownText = countdownText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackingCountdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackingCountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching applies the parent's layout parameters. The
    // optional addView below keeps the return value of inflate equal to the new root.
    View root = inflater.inflate(R.layout.fragment_tracking_countdown, parent, false);
    // With attachToParent true, a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackingCountdownBinding bind(@NonNull View rootView) {
    // id records each lookup in turn: cancel, then countdownNumber, then countdownText. A break
    // leaves it on the first view that was not found.
    int id;
    missingId: {
      id = R.id.cancel;
      MaterialButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.countdownNumber;
      TextView countdownNumber = ViewBindings.findChildViewById(rootView, id);
      if (countdownNumber == null) {
        break missingId;
      }

      id = R.id.countdownText;
      TextView countdownText = ViewBindings.findChildViewById(rootView, id);
      if (countdownText == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout throws ClassCastException here.
      return new FragmentTrackingCountdownBinding((ConstraintLayout) rootView, cancel,
          countdownNumber, countdownText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
