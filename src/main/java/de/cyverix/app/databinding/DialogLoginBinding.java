/*
 * Holds typed references to a login dialog's views: a dismiss icon, a title row with its title,
 * and a text body. The dialog's root LinearLayoutCompat is also exposed as dialogLoginLayout.
 * inflate builds the tree from R.layout.dialog_login and hands the root to bind. bind resolves
 * each child by ID in order and either returns a complete instance or throws naming the first
 * missing view.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class DialogLoginBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;
    @NonNull
    public final ImageView dialogLoginDismiss;
    @NonNull
    public final LinearLayoutCompat dialogLoginLayout;
    @NonNull
    public final MikaTextView dialogLoginText;
    @NonNull
    public final MikaTextView dialogLoginTitle;
    @NonNull
    public final LinearLayoutCompat dialogLoginTitleLayout;

    private DialogLoginBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull ImageView dialogLoginDismiss, @NonNull LinearLayoutCompat dialogLoginLayout,
            @NonNull MikaTextView dialogLoginText, @NonNull MikaTextView dialogLoginTitle,
            @NonNull LinearLayoutCompat dialogLoginTitleLayout) {
        this.rootView = rootView;
        this.dialogLoginDismiss = dialogLoginDismiss;
        this.dialogLoginLayout = dialogLoginLayout;
        this.dialogLoginText = dialogLoginText;
        this.dialogLoginTitle = dialogLoginTitle;
        this.dialogLoginTitleLayout = dialogLoginTitleLayout;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so parent-dependent attributes on the root are
        // not turned into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach=false with a parent only shapes layout params; attaching is manual and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.dialog_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLoginBinding bind(@NonNull View rootView) {
        // Tracks the ID being tried, so the error path names the lookup that failed.
        int id;
        missingId: {
            id = R.id.dialog_login_dismiss;
            ImageView dialogLoginDismiss = ViewBindings.findChildViewById(rootView, id);
            if (dialogLoginDismiss == null) {
                break missingId;
            }

            // This cast follows the dismiss lookup. A root of the wrong type that also lacks
            // dialog_login_dismiss therefore fails with the missing-ID exception, not
            // ClassCastException.
            LinearLayoutCompat dialogLoginLayout = (LinearLayoutCompat) rootView;

            id = R.id.dialog_login_text;
            MikaTextView dialogLoginText = ViewBindings.findChildViewById(rootView, id);
            if (dialogLoginText == null) {
                break missingId;
            }

            id = R.id.dialog_login_title;
            MikaTextView dialogLoginTitle = ViewBindings.findChildViewById(rootView, id);
            if (dialogLoginTitle == null) {
                break missingId;
            }

            id = R.id.dialog_login_title_layout;
            // dialogLoginTitleLayout is found by its own ID from the root; bind does not check
            // that the title sits inside it.
            LinearLayoutCompat dialogLoginTitleLayout = ViewBindings.findChildViewById(rootView, id);
            if (dialogLoginTitleLayout == null) {
                break missingId;
            }

            return new DialogLoginBinding((LinearLayoutCompat) rootView, dialogLoginDismiss,
                    dialogLoginLayout, dialogLoginText, dialogLoginTitle, dialogLoginTitleLayout);
        }
        // Example: if dialog_login_title is the first absent view, the dismiss and text lookups
        // pass and id equals R.id.dialog_login_title. That ID's resource name goes into the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
