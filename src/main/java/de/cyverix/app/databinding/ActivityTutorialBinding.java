/*
 * Holds typed references to the tutorial screen's views: the main coordinator area, a ViewPager
 * and its dot tabs. inflate builds the tree from R.layout.activity_tutorial and hands the root to
 * bind. bind resolves each child by ID and either returns a complete instance or throws naming the
 * first missing view. The DrawerLayout root is stored twice, as rootView and as drawerLayout.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.cyverix.app.R;

public final class ActivityTutorialBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final CoordinatorLayout mainScreen;
    @NonNull
    public final ViewPager tutorialPager;
    @NonNull
    public final TabLayout tutorialTabDots;

    private ActivityTutorialBinding(@NonNull DrawerLayout rootView,
            @NonNull DrawerLayout drawerLayout, @NonNull CoordinatorLayout mainScreen,
            @NonNull ViewPager tutorialPager, @NonNull TabLayout tutorialTabDots) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.mainScreen = mainScreen;
        this.tutorialPager = tutorialPager;
        this.tutorialTabDots = tutorialTabDots;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach=false with a parent only shapes layout params; attaching is done by hand and then
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_tutorial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTutorialBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Cast first, so a root of the wrong type throws ClassCastException before any ID is
            // checked.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            // The three lookups run in this order, and the first one returning null skips the
            // rest.
            id = R.id.mainScreen;
            CoordinatorLayout mainScreen = ViewBindings.findChildViewById(rootView, id);
            if (mainScreen == null) {
                break missingId;
            }

            id = R.id.tutorialPager;
            ViewPager tutorialPager = ViewBindings.findChildViewById(rootView, id);
            if (tutorialPager == null) {
                break missingId;
            }

            id = R.id.tutorialTabDots;
            TabLayout tutorialTabDots = ViewBindings.findChildViewById(rootView, id);
            if (tutorialTabDots == null) {
                break missingId;
            }

            return new ActivityTutorialBinding((DrawerLayout) rootView, drawerLayout, mainScreen,
                    tutorialPager, tutorialTabDots);
        }
        // Example: with mainScreen present but tutorialPager absent, the chain stops at the second
        // lookup. tutorialTabDots is never checked, and the message names tutorialPager.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
