/*
 * Shows the tracking login screen, styled from the tracking module of the meeting config, and
 * turns the login outcome into navigation. onCreate inflates the bindings, resolves the module,
 * registers submitLogin on the button, applies the theme, then prefills the fields from intent
 * extras and clicks the button itself, so a login can start without user input. submitLogin hands
 * meeting id, registration id and last name to LoginAsyncTask. onLogInResult receives a
 * RecordLocator, or null on failure, and either forwards to a relay screen or stores a Login,
 * adjusts push subscriptions and opens the tutorial or tracking screen.
 */
package de.cyverix.app.tracking;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.MeetingBaseActivity;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.dom.TrackingModule;
import de.cyverix.app.common.widget.MikaTextView;
import de.cyverix.app.databinding.ActivityLoginBinding;
import de.cyverix.app.databinding.ToolbarBinding;
import de.cyverix.app.push.AWSUtils;
import de.cyverix.app.push.MessageTypeEnum;
import de.cyverix.app.push.PushNotificationSetupHandler;
import de.cyverix.app.realm.dom.Login;
import de.cyverix.app.tracking.dom.RecordLocator;
import de.cyverix.app.tracking.task.api.LoginAsyncTask;
import de.cyverix.app.tracking.tutorial.TutorialActivity;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public class LoginActivity extends MeetingBaseActivity {

    // ---------------- MEMBERS ───────────────────────────────────────────────────────────────────────────────
    private final Handler handler = new Handler();
    public ActivityLoginBinding binding;
    private ToolbarBinding toolbarBinding;
    /**
     * Set in onCreate before initTheme and loadIntentData run; fillInfoDialog and
     * initNavigationIcons read this field, so they depend on onCreate having run first.
     */
    private TrackingModule module;

    // ---------------- METHODS ───────────────────────────────────────────────────────────────────────────────

    /**
     * Apply theme
     */
    private void initTheme() {
        // Local lookup with the same module name as the field, shadowing it; each getColor call
        // below passes a config index together with a default color.
        TrackingModule module = (TrackingModule) getMeetingConfig().getModuleByName(this.moduleName);

        binding.mainScreen.setBackgroundColor(module.getColor(3, Color.LTGRAY));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(
                module.getColor(28, Color.WHITE)));

        toolbarBinding.toolbarTitle.setText(
                getI18Nstring(
                        module.getCaptionTile(),
                        "*** Login ***"));

        toolbarBinding.toolbarTitle.setTextColor(module.getColor(30, Color.DKGRAY));

        binding.loginDescription.setTextColor(module.getColor(4, Color.BLACK));
        binding.loginDescription.setText(getI18Nstring(I18N.Key.TRACKING_LOGIN_TEXT));

        binding.loginDescriptionLink.setTextColor(module.getColor(4, Color.BLACK));

        binding.loginRegistrationId.setTextColor(module.getColor(7, Color.BLACK));
        binding.loginLastName.setTextColor(module.getColor(7, Color.BLACK));

        binding.loginRegistrationId.setBackgroundColor(module.getColor(5, Color.WHITE));
        binding.loginLastName.setBackgroundColor(module.getColor(5, Color.WHITE));

        binding.loginRegistrationId.setHintTextColor(module.getColor(8, 0xFFF0F0F0));
        binding.loginLastName.setHintTextColor(module.getColor(8, 0xFFF0F0F0));

        binding.loginRegistrationId.setHint(getI18Nstring(I18N.Key.TRACKING_PLACEHOLDER_REGID));
        binding.loginLastName.setHint(getI18Nstring(I18N.Key.TRACKING_PLACEHOLDER_LASTNAME));

        binding.loginButton.setText(getI18Nstring(I18N.Key.TRACKING_LOGIN_BUTTON));
        binding.loginButton.setTextColor(module.getColor(40, Color.DKGRAY));
        binding.loginButton.setBackgroundColor(module.getColor(38, Color.WHITE));

        //link
        binding.loginDescriptionLink.setText(getI18Nstring(I18N.Key.TRACKING_HELP_REGID));
        // OR-ing in the underline flag keeps every paint flag already set on the view.
        binding.loginDescriptionLink.setPaintFlags(binding.loginDescriptionLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The FAQ config picks the help action. With no FAQ, the generic help URL opens. With an
        // FAQ whose link passes isNotBlank, that link opens. Otherwise the info dialog opens.
        if(module.getContent().getLoginFaq() == null) {
            binding.loginDescriptionLink.setOnClickListener(this::openHelpLink);
        }else if(StringUtils.isNotBlank(module.getContent().getLoginFaq().getLink())){
            binding.loginDescriptionLink.setOnClickListener(view -> openFaqLink(module, view));
        }else{
            binding.loginDescriptionLink.setOnClickListener(this::openInfoDialog);
        }

        setStatusBarColor(module.getColor(28, Color.LTGRAY), module.getLightStatusbar());
    }

    private void openHelpLink(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getI18Nstring(I18N.Key.TRACKING_HELP_REGID_URL))));
    }

    private void openFaqLink(TrackingModule module, View view) {
        // The FAQ link is read from the module again at click time, not taken from the value
        // checked in initTheme.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getI18Nstring(module.getContent().getLoginFaq().getLink()))));
    }

    private void openInfoDialog(View view) {
        showInfoDialog();
    }

    /**
     * Submits only when both fields pass isNotBlank. Otherwise the click does nothing and the user gets
     * no message.
     */
    private void submitLogin(View view) {
        // Both values are passed on as they stand, surrounding whitespace included, since
        // isNotBlank only checks and does not trim them.
        if (StringUtils.isNotBlank(binding.loginRegistrationId.getText().toString()) &&
                StringUtils.isNotBlank(binding.loginLastName.getText().toString())) { //if neither id nor lastname is empty
            new LoginAsyncTask(
                    this,
                    getMeetingId(),
                    binding.loginRegistrationId.getText().toString(),
                    binding.loginLastName.getText().toString()
            ).execute();
        }
    }

    /**
     * Dismiss info dialog
     */
    private static void dismissInfoDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Fill info dialog
     */
    private void fillInfoDialog(AlertDialog dialog) {

        // The views come from the dialog_login layout set in showInfoDialog and exist only once
        // the dialog has been shown. This method is reached only when an FAQ config exists with a
        // blank link, so getLoginFaq is non-null here.
        MikaTextView textView_title = dialog.findViewById(R.id.dialog_login_title);
        textView_title.setText(getI18Nstring(module.getContent().getLoginFaq().getTextHeadline()));
        textView_title.setTypeface(textView_title.getTypeface(), Typeface.BOLD);
        textView_title.setTextSize(16.0F);
        textView_title.setTextColor(module.getColor(4, Color.BLACK));

        MikaTextView textView_text = dialog.findViewById(R.id.dialog_login_text);
        textView_text.setText(getI18Nstring(module.getContent().getLoginFaq().getTextContent()));
        textView_text.setTextSize(16.0F);
        textView_text.setTextColor(module.getColor(4, Color.BLACK));

        ImageView dles = dialog.findViewById(R.id.dialog_login_dismiss);
        dles.setOnClickListener(view -> dismissInfoDialog(dialog, view));

        // When the close image URL is blank the dismiss icon is hidden, leaving the dialog without
        // a close icon; the null callback means load errors go unreported.
        final String url_dles = AppUtils.getImageUrl(module.getContent().getLoginFaq().getImgClose());
        if (StringUtils.isNotBlank(url_dles)) {
            RequestCreator request = Picasso.with(this).load(url_dles);
            request.noPlaceholder();
            request.into(dles, null);
        } else {
            dles.setVisibility(View.GONE);
        }
    }

    /**
     * Load intent data
     */
    private void loadIntentData() {
        // With no extras both fields receive null, and the isNotBlank check in submitLogin decides
        // whether the automatic click sends anything.
        String lastName = getIntent().getStringExtra(AppConstants.INTENT_KEY_LOGIN_LASTNAME);
        // The value under INTENT_KEY_LOGIN_ID fills the registration id field.
        String eventKey = getIntent().getStringExtra(AppConstants.INTENT_KEY_LOGIN_ID);
        binding.loginLastName.setText(lastName);
        binding.loginRegistrationId.setText(eventKey);
        // callOnClick runs submitLogin, which onCreate registers before calling this method; with
        // that order reversed the automatic login would not fire.
        binding.loginButton.callOnClick();
    }

    /**
     * Subscribe to sns so we get push notifications
     */
    private void registerForParticipantPush(String registrationId, String meetingId){
        Log.w("MIKA-PRL-713", "REGISTER PARTICIPANT");

        // onLogInResult passes the participant id as registrationId, so the topic is built from
        // meeting id and participant id.
        String idTopic = AWSUtils.getTopicNameForParticipant(meetingId, registrationId);
        Intent intent = new Intent();
        intent.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, idTopic);
        intent.putExtra(PushNotificationSetupHandler.P_MEETING_ID, meetingId);
        intent.putExtra(PushNotificationSetupHandler.P_MESSAGE_TYPE, MessageTypeEnum.favorite);
        // Requests a subscription to that topic, tagged with the meeting id and the favorite
        // message type.
        getPushNotificationSetupHandler().setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, intent);
    }

    // ---------------- DIALOG ───────────────────────────────────────────────────────────────────────────────

    /**
     * Create and show the login info dialog
     */
    private void showInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // custom content layout of the dialog
        builder.setView(R.layout.dialog_login);

        AlertDialog dialog = builder.create();

        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);

        // Posting defers the filling to a later pass of the main-thread queue, after show() has
        // installed the dialog content that fillInfoDialog looks up.
        handler.post(() -> fillInfoDialog(dialog));
    }

    // ---------------- LIFECYCLE ───────────────────────────────────────────────────────────────────────────────

    @Override
    public String getScreenName() {
        return "Login";
    }

    @Override
    public void initNavigationIcons() {
        initNavigationIcons(module.getColor(29, Color.BLACK));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        toolbarBinding = ToolbarBinding.bind(binding.mainScreen);
        setContentView(binding.getRoot());
        setSupportActionBar(toolbarBinding.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must be set before initTheme, loadIntentData and initNavigationIcons, which all read the
        // module config.
        this.module = (TrackingModule) getMeetingConfig().getModuleByName(this.moduleName);
        initNavigationDrawer();

        binding.loginButton.setOnClickListener(this::submitLogin);
        initTheme();
        loadIntentData();
    }

    /**
     * React to login result
     */
    public void onLogInResult(RecordLocator recordLocator) {
        if (recordLocator != null) {

            // A relay locator forwards to LoginRelayActivity with only the participant id and
            // stores no Login; a null relay flag counts as false.
            if(recordLocator.getRelay() != null && recordLocator.getRelay() == true){
                Intent intent = new Intent(this, LoginRelayActivity.class);
                // The module name passed on is the meeting's first tracking module, not this
                // activity's own moduleName.
                intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, getMeetingConfig().getFirstModuleNameByType("tracking"));
                intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, recordLocator.getIdParticipant());
                startActivity(intent);
                finish();
            }else {
                Login login = new Login();
                login.setMeetingId(getMeetingId());
                login.setParticipantId(recordLocator.getIdParticipant());
                login.setPersonId(recordLocator.getIdPerson());
                login.setEventKey(recordLocator.getEventKey());
                login.setTutorialDisabled(false);
                // On every non-relay success the Login is stored before any push change or
                // navigation happens.
                loginStorage.store(login);

                Log.i("MIKA-PRL-713", String.format("Logged in RecordLocator: %s ; Participant: %s", recordLocator.getRecordLocator(), recordLocator.getIdParticipant()));

                // Both flags must pass BooleanUtils.isTrue before any subscription change is made.
                if(BooleanUtils.isTrue(meetingStorage.isPushNotificationsFavoritesInUse()) && BooleanUtils.isTrue(getMeetingConfig().getGlobal().getParticipantPushEnabled())) {
                    // A participant already stored as a favorite has its favorite topic
                    // unsubscribed before the participant topic is subscribed.
                    if(favoritesStorage.isStored(recordLocator.getIdParticipant()))
                        deSubscribePushNotifications(AWSUtils.getTopicNameForFavorite(recordLocator.getIdMeeting(), recordLocator.getIdParticipant()));
                    registerForParticipantPush(recordLocator.getIdParticipant(), recordLocator.getIdMeeting());
                }

                // With tutorial screens configured, the target depends on the login's tutorial
                // flag; without them tracking opens directly. Both paths pass the same extras and
                // finish this activity.
                if(module.getContent().getTutorialScreens() != null) {
                    Intent intent = new Intent(this, login.isTutorialDisabled() ? TrackingActivity.class : TutorialActivity.class);
                    intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, getMeetingConfig().getFirstModuleNameByType("tracking"));
                    intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, recordLocator.getIdParticipant());
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(this, TrackingActivity.class);
                    intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, getMeetingConfig().getFirstModuleNameByType("tracking"));
                    intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, recordLocator.getIdParticipant());
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            // On a null locator the screen stays open with the entered values, so the user can
            // correct them and press the button again.
            Log.w("MIKA-PRL-713", "Login failed");

            AppUtils.showSnackbar(binding.getRoot(), getI18Nstring(I18N.Key.TRACKING_MESSAGE_CONTENT_LOGIN_FAILED));
        }
    }

}
