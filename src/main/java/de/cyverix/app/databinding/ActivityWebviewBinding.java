/*
 * Holds typed references to a web view screen: a DrawerLayout root that is also exposed as
 * drawerLayout, and one WebView child. inflate builds the tree from R.layout.activity_webview and
 * hands the root to bind. bind returns a complete instance or throws naming the missing view.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;

public final class ActivityWebviewBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final WebView webview;

    private ActivityWebviewBinding(@NonNull DrawerLayout rootView,
            @NonNull DrawerLayout drawerLayout, @NonNull WebView webview) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.webview = webview;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach=false with a parent only shapes layout params; attaching by hand then needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWebviewBinding bind(@NonNull View rootView) {
        int id;
        // Keeps the same labelled-block shape as the multi-view bindings even though only one
        // lookup can fail here.
        missingId: {
            // A non-DrawerLayout root throws ClassCastException before the webview lookup.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.webview;
            WebView webview = ViewBindings.findChildViewById(rootView, id);
            if (webview == null) {
                break missingId;
            }

            return new ActivityWebviewBinding((DrawerLayout) rootView, drawerLayout, webview);
        }
        // Reached only when webview is missing, so the message always names R.id.webview.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
