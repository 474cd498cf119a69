/*
 * Shows the people returned by a split-results load for one participant, lets the user select at
 * most one of them, and on Apply stores a Login record and opens the next tracking screen.
 * onCreate binds the views, resolves the TrackingModule named by moduleName, reads participantId
 * from the intent extras, starts SplitsAsyncTask with this activity as its loader and fetches a
 * checkmark image with Picasso. onSplitResultsLoaded builds one clickable row per result, and
 * clicks keep the current choice in selectedUserItem and selectedSplitResult, which
 * handleApplyClick checks before openTrackingScreen runs. participantId is written to and read
 * from the instance state bundle.
 */
package de.cyverix.app.tracking;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.MeetingBaseActivity;
import de.cyverix.app.common.SimpleTarget;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.dom.SplitResult;
import de.cyverix.app.common.dom.TrackingModule;
import de.cyverix.app.common.task.api.SplitsAsyncTask;
import de.cyverix.app.common.widget.MikaTextView;
import de.cyverix.app.databinding.ActivityLoginRelayBinding;
import de.cyverix.app.databinding.ToolbarBinding;
import de.cyverix.app.realm.dom.Login;
import de.cyverix.app.tracking.tutorial.TutorialActivity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LoginRelayActivity extends MeetingBaseActivity implements SplitsAsyncTask.MultiSplitResultsLoader {

    /**
     * Row sizes are converted from dp to pixels once, when the class is loaded: rows are 50dp high
     * with 12dp padding and leave a 1dp gap below each white row.
     */
    private static final int LIST_ITEM_HEIGHT = AppUtils.convertDpToPixel(50);
    private static final int LIST_ITEM_PADDING = AppUtils.convertDpToPixel(12);
    private static final int LIST_ITEM_MARGINE_BOTTOM = AppUtils.convertDpToPixel(1);

    /**
     * Assigned in onCreate before the checkmark lookup and initTheme, which both read it.
     */
    private TrackingModule module;
    private String participantId;
    /**
     * The clicked row and its result are set and cleared together; both null means nothing is
     * selected.
     */
    private TextView selectedUserItem;
    private SplitResult selectedSplitResult;
    /**
     * Stays null until Picasso delivers the bitmap; a row selected before then still records the
     * selection but shows no marker.
     */
    private Drawable checkMarker;

    private ActivityLoginRelayBinding binding;
    private ToolbarBinding toolbarBinding;

    /**
     * Reads only from module, so it must run after module is assigned; onCreate calls it last. The
     * root and action bar share one module color, the title, button, help link and introduction
     * text share another, and the status bar uses a third.
     */
    private void initTheme() {

        // ### root ###
        binding.mainScreen.setBackgroundColor(module.getColor(3, -3355444));

        // ### action bar ###
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(module.getColor(3, -3355444)));
        toolbarBinding.toolbarTitle.setText(
                getI18Nstring(module.getCaptionTile(), "*** RelayLogin ***"));
        toolbarBinding.toolbarTitle.setTextColor(
                module.getColor(4, -12303292));

        // ### apply button ###
        binding.loginRelayApplyButton.setText(getI18Nstring(I18N.Key.TRACKING_LOGIN_RELAY_BUTTON));
        binding.loginRelayApplyButton.setTextColor(
                module.getColor(4, -12303292));

        //### help link ###
        binding.loginRelayHelpLink
                .setText(getI18Nstring(I18N.Key.TRACKING_LOGIN_RELAY_HELP_TEXT));
        binding.loginRelayHelpLink
                .setTextColor(module.getColor(4, -12303292));
        // ORing in the underline flag keeps whatever paint flags the view already has.
        binding.loginRelayHelpLink.setPaintFlags(binding.loginRelayHelpLink.getPaintFlags() |
                Paint.UNDERLINE_TEXT_FLAG);
        binding.loginRelayHelpLink
                .setOnClickListener(this::handleHelpClick);

        //### introduction text ###
        binding.loginRelayIntroductionText
                .setTextColor(module.getColor(4, -12303292));

        setStatusBarColor(module.getColor(28, -3355444),
                module.getLightStatusbar());

    }

    /**
     * Opens the localized help URL with ACTION_VIEW, leaving the choice of app to the system.
     */
    private void handleHelpClick(final View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getI18Nstring(I18N.Key.TRACKING_LOGIN_RELAY_HELP_URL)));
        startActivity(intent);
    }

    /**
     * Apply only proceeds with a selected row; otherwise a snackbar with the localized failure
     * text is shown and nothing is stored.
     */
    private void handleApplyClick(final View view) {
        if (selectedSplitResult != null) {
            openTrackingScreen();
        } else {
            AppUtils
                    .showSnackbar(binding.getRoot(),
                            getI18Nstring(I18N.Key.TRACKING_LOGIN_RELAY_FAILED));
        }
    }

    /**
     * Works as a single-choice toggle. Example: tapping row A selects A; tapping A again clears
     * its marker and returns with nothing selected; tapping B while A is selected clears A first
     * and then selects B.
     */
    private void handleSplitResultClick(final SplitResult splitResult, final View view) {

        final TextView clickedView = (TextView) view;

        // reset display of already selected user (if any) and set variable accordingly
        if (selectedUserItem != null) {
            final boolean isDeselectClick = selectedUserItem == clickedView;
            // Resource ids of 0 remove all compound drawables, which clears the checkmark.
            selectedUserItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            selectedUserItem = null;
            selectedSplitResult = null;

            // Returning here is what turns a second tap on the same row into a deselect instead of
            // a reselect.
            if (isDeselectClick) {
                return;
            }
        }

        // user has not been selected yet (or another user was previously selected)
        // so we have to update display and set variable
        selectedUserItem = clickedView;
        selectedSplitResult = splitResult;
        selectedUserItem
                .setCompoundDrawablesWithIntrinsicBounds(null, null, checkMarker, null);
    }

    /**
     * Needs selectedSplitResult to be non-null, which handleApplyClick guarantees. The Login joins
     * the meeting and participant ids with the selected person and event key and is persisted
     * through loginStorage before navigating.
     */
    private void openTrackingScreen() {

        final Login login = new Login();
        login.setMeetingId(getMeetingId());
        login.setParticipantId(participantId);
        login.setPersonId(selectedSplitResult.getIdPerson());
        login.setEventKey(selectedSplitResult.getEventKey());
        login.setTutorialDisabled(false);

        loginStorage.store(login);

        Log.i("MIKA-PRL-713", String
                .format("Logged in Participant: '%s'; Person: '%s'", participantId,
                        selectedSplitResult.getIdPerson()));

        // Because the tutorial flag was set to false above, this picks TutorialActivity here.
        Intent intent = new Intent(this,
                login.isTutorialDisabled() ? TrackingActivity.class : TutorialActivity.class);
        // The next screen gets the name of the first "tracking" module in the meeting config, not
        // necessarily the module shown on this screen.
        intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, getMeetingConfig().getFirstModuleNameByType("tracking"));
        intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, participantId);
        startActivity(intent);
        // finish removes this screen so Back does not return to the selection list.
        finish();
    }

    @Override
    public void initNavigationIcons() {
        initNavigationIcons(module.getColor(1, -16777216));
    }

    /**
     * Order matters: the binding must exist before setContentView and the toolbar setup, module
     * must be resolved before the checkmark lookup and initTheme, and participantId must be read
     * before the split task is started with it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ### binding ###
        binding = ActivityLoginRelayBinding.inflate(getLayoutInflater());
        toolbarBinding = ToolbarBinding.bind(binding.mainScreen);

        setContentView(binding.getRoot());

        setSupportActionBar(toolbarBinding.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        module = (TrackingModule) getMeetingConfig().getModuleByName(moduleName);

        initNavigationDrawer();

        // retrieve participantId from Intent
        if (getIntent().getExtras() != null) {
            // Without extras participantId stays null and the task is executed with null.
            participantId = getIntent().getExtras().getString(AppConstants.INTENT_KEY_PARTICIPANT_ID);
        }

        // load splitResults from API
        final SplitsAsyncTask task = SplitsAsyncTask.createForMultiLoaderWithNoFilter(this, this);
        task.execute(participantId);

        // assign 'Apply' button click listener
        binding.loginRelayApplyButton
                .setOnClickListener(this::handleApplyClick);

        // load check marker image (displayed when selecting a user)
        final String checkmarkImageUrl = AppUtils.getImageUrl(module.getAssets().getImgCheckmark());
        // A blank URL means no image is requested and checkMarker stays null.
        if (StringUtils.isNotBlank(checkmarkImageUrl)) {

            final SimpleTarget target = new SimpleTarget(checkmarkImageUrl, this) {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
                    checkMarker = new BitmapDrawable(LoginRelayActivity.this.getResources(), bitmap);
                }
            };
            // Picasso holds a Target only weakly, so tagging it on a view keeps it reachable until
            // the bitmap arrives.
            binding.loginRelayApplyButton.setTag(target);
            final RequestCreator requestCreator = Picasso.with(this)
                    .load(checkmarkImageUrl);
            requestCreator.noPlaceholder();
            requestCreator.into(target);
        }

        initTheme();
    }

    /**
     * Runs after onCreate, so the split task has already started with the intent value; the
     * restored id is what openTrackingScreen uses later.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        participantId = savedInstanceState.getString(AppConstants.INTENT_KEY_PARTICIPANT_ID);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Stored as a Serializable only when present; since the value is a String, getString in
        // onRestoreInstanceState reads it back.
        if (participantId != null) {
            outState.putSerializable(AppConstants.INTENT_KEY_PARTICIPANT_ID, participantId);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Adds one white, bold, clickable row per result to loginRelayUserList; an empty list adds no
     * rows and fills the introduction pattern with an empty string.
     */
    @Override
    public void onSplitResultsLoaded(final List<SplitResult> splitResults) {

        String introductionText = "";

        // render splitResult items
        for (final SplitResult splitResult : splitResults) {
            // Overwritten on every pass, so the introduction shows the last result's display name;
            // with three results it is the third one's.
            introductionText = splitResult.getDisplayName();

            final TextView textView = new MikaTextView(this);
            textView
                    .setText(String
                            .format("%s %s", splitResult.getFirstname(), splitResult.getLastname()));
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LIST_ITEM_HEIGHT);
            params.setMargins(0, 0, 0, LIST_ITEM_MARGINE_BOTTOM);

            textView.setLayoutParams(params);
            textView.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textView.setBackgroundColor(Color.WHITE);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            textView
                    .setPadding(LIST_ITEM_PADDING, LIST_ITEM_PADDING, LIST_ITEM_PADDING,
                            LIST_ITEM_PADDING);
            // Each lambda captures its own splitResult, so a tap selects the result of that row.
            textView.setOnClickListener(
                    view -> handleSplitResultClick(splitResult, view));
            binding.loginRelayUserList.addView(textView);
        }

        // render introduction text
        binding.loginRelayIntroductionText
                .setText(String.format(getI18Nstring(I18N.Key.TRACKING_LOGIN_RELAY_TEXT), introductionText));
    }

    @Override
    public String getScreenName() {
        return "LoginRelay";
    }
}
