/*
 * Holds typed references to the settings screen's views and builds them from a layout. inflate
 * creates the view tree from R.layout.activity_settings and hands the root to bind. bind looks up
 * each required child by ID and either returns a fully populated instance or throws. The root must
 * be a DrawerLayout and doubles as the drawerLayout field. Every field is final and assigned once
 * in the private constructor, which only bind calls.
 */
package de.cyverix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.cyverix.app.R;
import de.cyverix.app.common.widget.MikaTextView;

public final class ActivitySettingsBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;
    @NonNull
    public final MikaTextView appVersion;
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final CoordinatorLayout mainScreen;
    @NonNull
    public final LinearLayout pushNotificationMeetingsBox;
    @NonNull
    public final MikaTextView pushNotificationTitle;
    @NonNull
    public final MikaTextView settingsUnitsDescription;
    @NonNull
    public final MikaTextView settingsUnitsKilometer;
    @NonNull
    public final MikaTextView settingsUnitsMiles;
    @NonNull
    public final MikaTextView settingsUnitsTitle;
    @NonNull
    public final LinearLayout unitsViewContainer;

    private ActivitySettingsBinding(@NonNull DrawerLayout rootView,
            @NonNull MikaTextView appVersion, @NonNull DrawerLayout drawerLayout,
            @NonNull CoordinatorLayout mainScreen,
            @NonNull LinearLayout pushNotificationMeetingsBox,
            @NonNull MikaTextView pushNotificationTitle,
            @NonNull MikaTextView settingsUnitsDescription,
            @NonNull MikaTextView settingsUnitsKilometer,
            @NonNull MikaTextView settingsUnitsMiles, @NonNull MikaTextView settingsUnitsTitle,
            @NonNull LinearLayout unitsViewContainer) {
        this.rootView = rootView;
        this.appVersion = appVersion;
        this.drawerLayout = drawerLayout;
        this.mainScreen = mainScreen;
        this.pushNotificationMeetingsBox = pushNotificationMeetingsBox;
        this.pushNotificationTitle = pushNotificationTitle;
        this.settingsUnitsDescription = settingsUnitsDescription;
        this.settingsUnitsKilometer = settingsUnitsKilometer;
        this.settingsUnitsMiles = settingsUnitsMiles;
        this.settingsUnitsTitle = settingsUnitsTitle;
        this.unitsViewContainer = unitsViewContainer;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes parent but attach=false so the inflater can build layout params from it, then
        // attaches by hand only when asked. attachToParent=true requires a non-null parent, since
        // addView is called on it.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup just tried, so the code after the labelled block can name the
        // view that was missing.
        int id;
        // Lookups run in a fixed order and the first missing view breaks out, so only that one is
        // reported even if several are absent.
        missingId: {
            id = R.id.app_version;
            MikaTextView appVersion = ViewBindings.findChildViewById(rootView, id);
            if (appVersion == null) {
                break missingId;
            }

            // This cast comes after the app_version lookup. A root that is not a DrawerLayout and
            // also lacks app_version therefore fails with the missing-ID exception rather than a
            // ClassCastException.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.mainScreen;
            CoordinatorLayout mainScreen = ViewBindings.findChildViewById(rootView, id);
            if (mainScreen == null) {
                break missingId;
            }

            id = R.id.push_notification_meetings_box;
            LinearLayout pushNotificationMeetingsBox = ViewBindings.findChildViewById(rootView, id);
            if (pushNotificationMeetingsBox == null) {
                break missingId;
            }

            id = R.id.push_notification_title;
            MikaTextView pushNotificationTitle = ViewBindings.findChildViewById(rootView, id);
            if (pushNotificationTitle == null) {
                break missingId;
            }

            id = R.id.settings_units_description;
            MikaTextView settingsUnitsDescription = ViewBindings.findChildViewById(rootView, id);
            if (settingsUnitsDescription == null) {
                break missingId;
            }

            id = R.id.settings_units_kilometer;
            MikaTextView settingsUnitsKilometer = ViewBindings.findChildViewById(rootView, id);
            if (settingsUnitsKilometer == null) {
                break missingId;
            }

            id = R.id.settings_units_miles;
            MikaTextView settingsUnitsMiles = ViewBindings.findChildViewById(rootView, id);
            if (settingsUnitsMiles == null) {
                break missingId;
            }

            id = R.id.settings_units_title;
            MikaTextView settingsUnitsTitle = ViewBindings.findChildViewById(rootView, id);
            if (settingsUnitsTitle == null) {
                break missingId;
            }

            id = R.id.unitsViewContainer;
            LinearLayout unitsViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (unitsViewContainer == null) {
                break missingId;
            }

            // Reached only when all eight child lookups succeeded.
            return new ActivitySettingsBinding((DrawerLayout) rootView, appVersion, drawerLayout,
                    mainScreen, pushNotificationMeetingsBox, pushNotificationTitle,
                    settingsUnitsDescription, settingsUnitsKilometer, settingsUnitsMiles,
                    settingsUnitsTitle, unitsViewContainer);
        }
        // Example: if only settings_units_miles is absent, the six earlier lookups pass and id is
        // R.id.settings_units_miles. The message then ends with that ID's full name in
        // getResourceName's package:id/settings_units_miles form.
        String missingId = rootView.getResources().getResourceName(id);
        // A layout lacking a required view is treated as unusable; bind never returns a partly
        // filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
