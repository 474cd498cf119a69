/*
 * Holds typed references to the tracking screen's views: a pager with its dot tabs, a button row,
 * a horizontal scroll list and a status line. inflate builds the tree from
 * R.layout.activity_tracking and hands the root to bind. bind resolves each child by ID and either
 * returns a complete instance or throws naming the first missing view. The root must be a
 * DrawerLayout and is also exposed as drawerLayout. All fields are final and set only through the
 * private constructor, which only bind calls.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import de.cyverix.app.R;
import de.cyverix.app.tracking.widget.TrackingStatusLine;

public final class ActivityTrackingBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final CoordinatorLayout mainScreen;
    @NonNull
    public final ConstraintLayout mainScreenLayout;
    @NonNull
    public final ViewPager2 trackingPager;
    @NonNull
    public final LinearLayoutCompat trackingPagerButtons;
    @NonNull
    public final HorizontalScrollView trackingScrollList;
    @NonNull
    public final TrackingStatusLine trackingStatusLine;
    @NonNull
    public final TabLayout trackingTabDots;

    private ActivityTrackingBinding(@NonNull DrawerLayout rootView,
            @NonNull DrawerLayout drawerLayout, @NonNull CoordinatorLayout mainScreen,
            @NonNull ConstraintLayout mainScreenLayout, @NonNull ViewPager2 trackingPager,
            @NonNull LinearLayoutCompat trackingPagerButtons,
            @NonNull HorizontalScrollView trackingScrollList,
            @NonNull TrackingStatusLine trackingStatusLine, @NonNull TabLayout trackingTabDots) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.mainScreen = mainScreen;
        this.mainScreenLayout = mainScreenLayout;
        this.trackingPager = trackingPager;
        this.trackingPagerButtons = trackingPagerButtons;
        this.trackingScrollList = trackingScrollList;
        this.trackingStatusLine = trackingStatusLine;
        this.trackingTabDots = trackingTabDots;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTrackingBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent and no attaching, so the root gets no parent-derived
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTrackingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach=false lets parent shape the layout params without the inflater attaching.
        // Attaching happens by hand when requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_tracking, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTrackingBinding bind(@NonNull View rootView) {
        // Always holds the ID currently being looked up, so the error path reports the view that
        // stopped the chain.
        int id;
        missingId: {
            // The root is cast before any lookup, so a root that is not a DrawerLayout fails with
            // ClassCastException before any ID check runs.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            // The six child lookups run in this order and the first null breaks out of the block,
            // skipping the rest.
            id = R.id.mainScreen;
            CoordinatorLayout mainScreen = ViewBindings.findChildViewById(rootView, id);
            if (mainScreen == null) {
                break missingId;
            }

            id = R.id.mainScreenLayout;
            ConstraintLayout mainScreenLayout = ViewBindings.findChildViewById(rootView, id);
            if (mainScreenLayout == null) {
                break missingId;
            }

            id = R.id.trackingPager;
            ViewPager2 trackingPager = ViewBindings.findChildViewById(rootView, id);
            if (trackingPager == null) {
                break missingId;
            }

            id = R.id.tracking_pager_buttons;
            LinearLayoutCompat trackingPagerButtons = ViewBindings.findChildViewById(rootView, id);
            if (trackingPagerButtons == null) {
                break missingId;
            }

            id = R.id.tracking_scroll_list;
            HorizontalScrollView trackingScrollList = ViewBindings.findChildViewById(rootView, id);
            if (trackingScrollList == null) {
                break missingId;
            }

            id = R.id.trackingStatusLine;
            TrackingStatusLine trackingStatusLine = ViewBindings.findChildViewById(rootView, id);
            if (trackingStatusLine == null) {
                break missingId;
            }

            id = R.id.trackingTabDots;
            TabLayout trackingTabDots = ViewBindings.findChildViewById(rootView, id);
            if (trackingTabDots == null) {
                break missingId;
            }

            // Reached only when every lookup found its view.
            return new ActivityTrackingBinding((DrawerLayout) rootView, drawerLayout, mainScreen,
                    mainScreenLayout, trackingPager, trackingPagerButtons, trackingScrollList,
                    trackingStatusLine, trackingTabDots);
        }
        // Example: if trackingTabDots is the only absent view, the five lookups before it pass and
        // id ends as R.id.trackingTabDots. The message then carries that ID's
        // package:id/trackingTabDots name from getResourceName.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure surfaces as NullPointerException; callers get either a full binding or this
        // exception, never nulls in the fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
