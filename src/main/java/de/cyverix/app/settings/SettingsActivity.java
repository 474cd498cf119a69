/*
 * Builds and drives the settings screen. It themes the toolbar and sections from the global screen
 * settings, lets the user switch between kilometres and miles, lists meetings with their push
 * reminder usage, and unlocks a debug screen after repeated taps on the version label. onCreate
 * inflates the bindings, reads row dimensions, starts the icon downloads and applies static
 * styling; onStart then calls updateViews, which redraws the unit check mark and rebuilds the push
 * rows. Push counts travel through the PushSettingViewModel: getPushUsage writes each meeting's
 * active count into it, and its map is observed to rewrite the matching row labels.
 */
package de.cyverix.app.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.cyverix.app.BuildConfig;
import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.MeetingBaseActivity;
import de.cyverix.app.common.SimpleTarget;
import de.cyverix.app.common.dialogfragments.PushSettingViewModel;
import de.cyverix.app.common.dialogfragments.PushSettingsDialogFragment;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.dom.ScreenSettings;
import de.cyverix.app.common.widget.MikaEditText;
import de.cyverix.app.common.widget.MikaTextView;
import de.cyverix.app.databinding.ActivitySettingsBinding;
import de.cyverix.app.databinding.ToolbarBinding;
import de.cyverix.app.meetings.MyMeetingsLoader;
import de.cyverix.app.meetings.dom.MeetingItem;
import de.cyverix.app.realm.storage.MeetingStorageRealmImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SettingsActivity extends MeetingBaseActivity {

    /**
     * Scoped to this activity; it receives active counts from getPushUsage and exposes a map of
     * meeting id to count, which onCreate observes.
     */
    private PushSettingViewModel viewModel;
    /**
     * Static, so taps counted toward the debug unlock survive leaving and reopening this screen
     * within the same process; it is reset to 0 each time the password dialog opens.
     */
    private static int clickCounter = 0;
    private static final int CLICKS_REQUIRED = 7;
    private ToolbarBinding toolbarBinding;
    private ActivitySettingsBinding binding;
    /**
     * Pixel sizes read from dimension resources in onCreate; they must be set before
     * updatePushNotificationState builds rows, and running that from onStart ensures this.
     */
    private int LIST_ITEM_HEIGHT;
    private int LIST_ITEM_PADDING;
    private int LIST_ITEM_PADDING_SIDE;
    /**
     * Null until the Picasso download in initIcons finishes, and never set when the configured URL
     * is empty; until then the rows and the unit option get no icon.
     */
    public Drawable checkMarker;
    public Drawable arrow;
    /**
     * Expected MD5 digest of the entered text with SALT appended; compared in inputIsValid.
     */
    private static final String MD5_HASH = "7fdc566ff4fd98d9a9362b95638c9383";
    private static final String SALT = "twKvTuWqe8HEQrN4u3anUHu8f5tFBdYD";

    /**
     * Wraps onAppVersionClick so the handler receives the activity explicitly rather than the
     * clicked view's context.
     */
    private View.OnClickListener createOnClickListener(final MeetingBaseActivity activity) {
        return view -> onAppVersionClick(activity, view);
    }

    /**
     * Gets a (first, second) pair from AppUtils using a Realm storage bound to the main-thread
     * Realm, and copies first into the view model as that meeting's active count before returning.
     * Callers show second as the total after the slash and skip meetings whose second is 0.
     */
    private Pair<Integer, Integer> getPushUsage(String meetingId) {
        final Pair<Integer, Integer> result =
                AppUtils.INSTANCE.getPushUsage(meetingId, this, new MeetingStorageRealmImpl(this.mainThreadRealm, meetingId), this.pushNotificationConfigStorage);
        this.viewModel.setNumberOfActivesItems(meetingId, result.first);
        return result;
    }

    private void initIcons() {

        // An empty URL skips the download entirely, leaving checkMarker null.
        final String imgCheckmark = AppUtils.getImageUrl(getGlobalConfig().getScreenSettings().getAssets().getImgCheckmark());
        if (StringUtils.isNotEmpty(imgCheckmark)) {
            final SimpleTarget imageTarget = new SimpleTarget(imgCheckmark, this) {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    SettingsActivity.this.checkMarker = new BitmapDrawable(getResources(), bitmap);
                }
            };
            // The target is kept as a view tag because Picasso holds targets only weakly; without
            // this reference it could be garbage collected before the bitmap arrives, and the icon
            // would never be set.
            this.binding.mainScreen.setTag(R.id.check_marker_icon, imageTarget);
            RequestCreator t = Picasso.with(this).load(imgCheckmark);
            // No placeholder is set, so nothing is assigned to the target before the bitmap loads.
            t.noPlaceholder();
            t.into(imageTarget);
        }

        final String imgForwardArrow = AppUtils.getImageUrl(getGlobalConfig().getScreenSettings().getAssets().getImgForwardArrow());
        if (StringUtils.isNotEmpty(imgForwardArrow)) {
            final SimpleTarget imageTarget = new SimpleTarget(imgForwardArrow, this) {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    SettingsActivity.this.arrow = new BitmapDrawable(getResources(), bitmap);
                }
            };
            // Same strong reference as for the check mark, so the arrow target survives until its
            // bitmap loads.
            this.binding.mainScreen.setTag(R.id.arrow_forward_icon, imageTarget);

            RequestCreator t = Picasso.with(this).load(imgForwardArrow);
            t.noPlaceholder();
            t.into(imageTarget);
        }

    }

    private void initPushNotificationConfig() {
        final ScreenSettings ss = getGlobalConfig().getScreenSettings();

        this.binding.pushNotificationTitle.setText(this.getMikaApplication().getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_HEADLINE_PUSH_NOTIFICATIONS));

        this.binding.pushNotificationTitle.setTextColor(ss.getColor(3, Color.LTGRAY));
        this.binding.pushNotificationTitle.setTypeface(this.binding.pushNotificationTitle.getTypeface(), Typeface.BOLD);

        // Hide by default
        this.binding.pushNotificationTitle.setVisibility(View.GONE);
        this.binding.pushNotificationMeetingsBox.setVisibility(View.GONE);
    }


    private void initTheme() {
        final ScreenSettings ss = getGlobalConfig().getScreenSettings();

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ss.getColor(7, Color.LTGRAY)));
        this.toolbarBinding.toolbarTitle.setText(getMikaApplication().getDefaultI18Nstring(ss.getCaptionTile(), "*** Settings ***"));
        this.toolbarBinding.toolbarTitle.setTextColor(ss.getColor(6, Color.DKGRAY));

        this.binding.mainScreen.setBackgroundColor(ss.getColor(0, Color.LTGRAY));
        this.binding.appVersion.setTextColor(ss.getColor(3, Color.LTGRAY));

        final ArrayList<View> cellDividers = new ArrayList<>();
        // Dividers in the layout are found by a content description equal to the
        // cell_separator_tag string, so a divider without that description keeps its layout
        // colour.
        this.binding.mainScreen.findViewsWithText(cellDividers, getString(R.string.cell_separator_tag), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (final View cellDivider : cellDividers) {
            cellDivider.setBackgroundColor(ss.getColor(4, Color.GRAY));
        }

        setStatusBarColor(ss.getColor(7, Color.LTGRAY), ss.getLightStatusbar());
    }

    /**
     * Prepare "Units" part of settings screen
     */
    private void initUnitsView() {
        final ScreenSettings ss = getGlobalConfig().getScreenSettings();

        this.binding.settingsUnitsTitle.setText(getMikaApplication().getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_HEADLINE_UNITS));
        this.binding.settingsUnitsTitle.setTextColor(ss.getColor(3, Color.LTGRAY));
        this.binding.settingsUnitsTitle.setTypeface(binding.settingsUnitsTitle.getTypeface(), Typeface.BOLD);

        this.binding.settingsUnitsMiles.setTextColor(ss.getColor(2, Color.LTGRAY));
        this.binding.settingsUnitsKilometer.setTextColor(ss.getColor(2, Color.LTGRAY));

        this.binding.settingsUnitsMiles.setBackgroundColor(ss.getColor(1, Color.LTGRAY));
        this.binding.settingsUnitsKilometer.setBackgroundColor(ss.getColor(1, Color.LTGRAY));

        this.binding.settingsUnitsKilometer.setText(getMikaApplication().getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_KM));
        this.binding.settingsUnitsMiles.setText(getMikaApplication().getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_MILES));

        this.binding.settingsUnitsDescription.setTextColor(ss.getColor(3, Color.LTGRAY));
        this.binding.settingsUnitsDescription.setText(getMikaApplication().getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_UNIT_DESCRIPTION));

        final View.OnClickListener clickListenerToggleKm = this::selectKilometer;
        this.binding.settingsUnitsKilometer.setOnClickListener(clickListenerToggleKm);

        final View.OnClickListener clickListenerToggleMiles = this::selectMiles;
        this.binding.settingsUnitsMiles.setOnClickListener(clickListenerToggleMiles);
    }


    /**
     * Returns false for a missing or empty entry; otherwise it compares AppUtils.md5 of the text
     * plus SALT with MD5_HASH by exact string equality.
     */
    private static boolean inputIsValid(EditText input) {
        if (null == input || null == input.getText() || StringUtils.isEmpty(input.getText().toString())) {
            return false;
        } else {
            return MD5_HASH.equals(AppUtils.md5(input.getText().toString() + SALT));
        }
    }

    /**
     * Runs on the dialog's OK button. A match persists the debug flag, so later taps on the
     * version label open DebugActivity directly, and launches it now; a mismatch only shows a
     * snackbar. The dialog is dismissed either way.
     */
    private void confirmDebugDialog(EditText input, MeetingBaseActivity activity, DialogInterface dialog, int which) {
        if (inputIsValid(input)) {
            activity.getSettingsStorage().setDebugEnabled(true);
            Log.d("APPLOG-PRL-713", "!!! Enabled Debug Menu !!!");
            activity.startActivity(new Intent(activity, DebugActivity.class));
        } else {
            AppUtils.showSnackbar(SettingsActivity.this.binding.getRoot(), "Thank you!");
        }
        dialog.dismiss();
    }

    private static void cancelDebugDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    // Repeated taps on the version label ask for a password that unlocks the debug menu.
    private void onAppVersionClick(MeetingBaseActivity activity, View app_version_view) {
        // Once the flag is set, any single tap opens the debug screen and the counter is no longer
        // touched.
        if (activity.getSettingsStorage().getDebugEnabled()) {
            activity.startActivity(new Intent(activity, DebugActivity.class));
        } else {
            clickCounter++;
            // Example: with CLICKS_REQUIRED at 7, taps one to six only increment the counter; the
            // seventh resets it to 0 and shows the dialog, so another seven taps are needed if the
            // dialog is cancelled.
            if (clickCounter >= CLICKS_REQUIRED) {
                clickCounter = 0;
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getResources().getString(R.string.debug_dialog_title));
                final EditText input = new MikaEditText(activity);
                // Number input type, so the soft keyboard offers digits for the entry.
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                final int padding = activity.getResources().getDimensionPixelOffset(R.dimen.debug_dialog_padding);
                input.setPadding(padding,padding,padding,padding);
                builder.setView(input);
                builder.setPositiveButton(activity.getResources().getString(R.string.debug_dialog_ok),
                                          (dialog, which) -> confirmDebugDialog(input, activity, dialog, which));
                builder.setNegativeButton(
                        activity.getResources().getString(R.string.debug_dialog_cancel), SettingsActivity::cancelDebugDialog);
                builder.show();
            }
        }
    }

    private void selectKilometer(View view) {
        // The choice is persisted first so that updateUnitsState reads the new value when it moves
        // the check mark.
        this.settingsStorage.setMetricUnits(true);
        updateUnitsState();
    }

    private void selectMiles(View view) {
        this.settingsStorage.setMetricUnits(false);
        updateUnitsState();
    }

    private void updateUsageText(String meetingId, Integer usagePut) {
        // Row labels are tagged "tv_" plus the meeting id in updatePushNotificationState; a
        // meeting with no row, such as one whose total was 0, yields null and is ignored.
        final TextView usageTextView = this.binding.getRoot().findViewWithTag("tv_" + meetingId);
        if (null != usageTextView) {
            // Keeps the total already shown and replaces only the used count, so it relies on the
            // "used/total  " format. Example: label "2/5  " with usagePut 3 gives parts[1] "5  ",
            // total 5, and new text "3/5  ".
            final String[] parts = usageTextView.getText().toString().split("/");
            final int total = Integer.parseInt(parts[1].trim());

            usageTextView.setText(String.format("%s/%s  ", usagePut, total));
        }
    }

    private void forEachSetting(Map<String, Integer> pushSettings) {
        // Called by the LiveData observer with every meeting's count; each entry updates only its
        // own row.
        pushSettings.forEach(this::updateUsageText);
    }


    private void removeUnitsView() {
        this.binding.unitsViewContainer.setVisibility(View.GONE);
    }

    /**
     * Runs on every onStart, so it clears and rebuilds the rows each time to avoid duplicates.
     * When global push is disabled nothing is changed, and the section stays as last set, which is
     * hidden after onCreate.
     */
    private void updatePushNotificationState() {
        final ScreenSettings ss = getGlobalConfig().getScreenSettings();

        if (getGlobalConfig().getGlobalPushEnabledSafe()) {
            // The loader receives whether app notifications are enabled for the given identifier,
            // the configured number of recent meetings, and the storages it reads meetings,
            // favourites and login from.
            final List<MeetingItem> myReminderMeetings =
                    new MyMeetingsLoader(AppUtils.areAppNotificationsEnabled(this, "de.cyverix.midnattsloppet.push"),
                                         getGlobalConfig().getNumberRecentMeetings(),
                                         this.meetingStorage, this.favoritesStorage, this.loginStorage)
                            .load();

            if (!myReminderMeetings.isEmpty()) {
                this.binding.pushNotificationTitle.setVisibility(View.VISIBLE);
                this.binding.pushNotificationMeetingsBox.setVisibility(View.VISIBLE);

                this.binding.pushNotificationMeetingsBox.removeAllViews();
                TextView myPushTextView;
                for (final MeetingItem meeting : myReminderMeetings) {

                    final Pair<Integer,Integer> result = getPushUsage(meeting.getMeetingId());

                    // Meetings whose second value is 0 get no row, so the box can be visible while
                    // holding only the closing separator.
                    if (result.second > 0) {

                        final LinearLayout cell = new LinearLayout(this);
                        cell.setOrientation(LinearLayout.HORIZONTAL);
                        cell.setTag(meeting.getMeetingId());
                        cell.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
                        // Left padding uses the wider side margin; right, top and bottom use the
                        // small margin.
                        cell.setPadding(this.LIST_ITEM_PADDING_SIDE, this.LIST_ITEM_PADDING, this.LIST_ITEM_PADDING, this.LIST_ITEM_PADDING);
                        cell.setBackgroundColor(ss.getColor(1, Color.LTGRAY));
                        cell.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LIST_ITEM_HEIGHT));


                        final TextView title = new MikaTextView(this);
                        title.setText(meeting.getMeeting().getTitleText());
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        title.setTextColor(ss.getColor(2, Color.LTGRAY));
                        title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        title.setSingleLine();
                        title.setEllipsize(TextUtils.TruncateAt.END);
                        // Zero width with weight 1 lets the title take all the space the usage
                        // label leaves, with long titles ellipsized on one line.
                        title.setLayoutParams(new LinearLayout.LayoutParams(
                                0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

                        myPushTextView = new MikaTextView(this);
                        myPushTextView.setText(String.format("%s/%s  ", result.first, result.second));
                        myPushTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        myPushTextView.setTextColor(ss.getColor(2, Color.LTGRAY));
                        // arrow may still be null if its download has not finished, in which case
                        // no end icon is drawn.
                        myPushTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, this.arrow, null);
                        myPushTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                        myPushTextView.setPadding(this.LIST_ITEM_PADDING, 0, 0, 0);
                        myPushTextView.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        myPushTextView.setTag("tv_" + meeting.getMeetingId());

                        cell.addView(title);
                        cell.addView(myPushTextView);

                        // The listener reads the cell's tag, which is the meeting id, when the
                        // cell is clicked.
                        cell.setOnClickListener(new PushNotificationMeetingClickListener(myPushTextView, result.second, this));

                        // A separator precedes every row, and one more is added after the loop to
                        // close the list.
                        this.binding.pushNotificationMeetingsBox
                                    .addView(AppUtils.createCellSeparator(this, ss.getColor(4, Color.GRAY)));
                        this.binding.pushNotificationMeetingsBox.addView(cell);
                    }
                }

                this.binding.pushNotificationMeetingsBox
                            .addView(AppUtils.createCellSeparator(this, ss.getColor(4, Color.GRAY)));
            } else {
                this.binding.pushNotificationTitle.setVisibility(View.GONE);
                this.binding.pushNotificationMeetingsBox.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void initNavigationIcons() {
        final int iconColor = getGlobalConfig().getScreenSettings().getColor(5, Color.WHITE);
        // Delegates to the base class overload with a colour taken from the screen settings.
        super.initNavigationIcons(iconColor);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = new ViewModelProvider(this).get(PushSettingViewModel.class);
        this.binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        // The toolbar binding binds to views inside the inflated main screen, so the activity
        // binding must be inflated first.
        this.toolbarBinding = ToolbarBinding.bind(binding.mainScreen);
        setContentView(this.binding.getRoot());

        this.LIST_ITEM_HEIGHT = getResources().getDimensionPixelSize(R.dimen.settings_layout_min_height);
        this.LIST_ITEM_PADDING = getResources().getDimensionPixelSize(R.dimen.settings_margin_small);
        this.LIST_ITEM_PADDING_SIDE = getResources().getDimensionPixelSize(R.dimen.settings_margin);

        setSupportActionBar(toolbarBinding.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // initIcons only starts the downloads; the styling applied next does not depend on the
        // icons, and the icon-dependent redraw happens later in onStart.
        initNavigationDrawer();
        initIcons();
        initTheme();
        initPushNotificationConfig();
        initUnitsView();

        final AppConstants.AppEnvironmentEnum currentEnv = this.settingsStorage.getCurrentEnvironment();
        // Non-production environments show the environment name after the version; in PROD the
        // suffix is empty, leaving a trailing space.
        final String suffix = (currentEnv == AppConstants.AppEnvironmentEnum.PROD) ? "" : currentEnv.name();

        this.binding.appVersion.setText(String.format("%s %s", BuildConfig.VERSION_NAME, suffix));
        this.binding.appVersion.setOnClickListener(createOnClickListener(this));
        // The observer is tied to this activity's lifecycle, so updates are delivered only while
        // it is started.
        this.viewModel.getNumberOfActivePushes().observe(this, this::forEachSetting);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws on every return to the screen, so state that changed while another screen was on
        // top is shown again.
        updateViews();
    }

    //region updateUnits
    public void updateUnitsState() {
        // The 0 resource ids clear the other option's icon; the selected option gets checkMarker,
        // which shows no mark while it is still null.
        if (this.settingsStorage.getMetricUnits()) {
            this.binding.settingsUnitsMiles.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.binding.settingsUnitsKilometer.setCompoundDrawablesWithIntrinsicBounds(null, null, this.checkMarker, null);

        } else {
            this.binding.settingsUnitsKilometer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.binding.settingsUnitsMiles.setCompoundDrawablesWithIntrinsicBounds(null, null, this.checkMarker, null);
        }
    }
    //endregion

    public void updateViews() {
        updateUnitsState();
        updatePushNotificationState();
    }

    @Override
    public String getScreenName() {
        return "Settings";
    }

    /**
     * Opens the push settings dialog for the meeting whose id is the clicked cell's tag; the
     * dialog is made non-cancelable, so back press or an outside touch does not close it.
     */
    public final class PushNotificationMeetingClickListener implements View.OnClickListener {
        private final TextView usageTV;
        private final int countPossible;
        private SettingsActivity settingsActivity;

        public PushNotificationMeetingClickListener(final TextView usageTV,
                                                    final int countPossible, SettingsActivity settingsActivity) {
            this.usageTV = usageTV;
            this.countPossible = countPossible;
            this.settingsActivity = settingsActivity;
        }

        @Override
        public void onClick(View view) {
            // The cast assumes the listener is attached to a cell tagged with a String meeting id,
            // as updatePushNotificationState does.
            final String tag = (String) view.getTag();
            final DialogFragment dialogFragment = PushSettingsDialogFragment.Companion.newInstance(tag);
            dialogFragment.setCancelable(false);
            dialogFragment.show(settingsActivity.getSupportFragmentManager(), "pushsettings_dialog_fragment");
        }
    }

}
