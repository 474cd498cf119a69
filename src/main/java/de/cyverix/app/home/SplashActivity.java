/*
 * Starts the app once Google Play services are available, then reads the launching intent to find
 * a target meeting id. The id comes from the last path segment of a VIEW URI, or from the meeting
 * id extra for the news and athlete actions. With no target it initialises the app generally. A
 * target equal to the current, already initialised meeting opens directly; otherwise that meeting
 * is initialised. A different target switches meetings, asking the user first when GPS tracking is
 * active. showSingleMeetingActivity later routes to the news, map or home screen from the stored
 * action and extras, and the remaining methods handle the error exits.
 */
package de.cyverix.app.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.dom.Compatibility;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.home.task.AppInitialisationAsyncTask;
import de.cyverix.app.map.MapActivity;
import de.cyverix.app.meetings.MeetingsActivity;
import de.cyverix.app.news.NewsActivity;
import de.cyverix.app.tracking.TrackingGpsService;

import org.apache.commons.lang3.StringUtils;

public class SplashActivity extends AppCompatActivity {
    private MikaApplication mikaApp;
    /**
     * Stored in the success listener and read later by showSingleMeetingActivity, so that method
     * relies on the listener having run.
     */
    private String action;
    private Bundle actionExtras;
    /**
     * Set only when the target meeting differs from the current one; it selects the intent flags
     * in showSingleMeetingActivity.
     */
    private boolean needMeetingSwitch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Start up only once the Google Play services are available
        Task<Void> availabilityTask = GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);
        // Listeners run on the main thread, which dialogs, toasts and starting activities need.
        availabilityTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, result -> {
            // mikaApp is assigned only here, so every method that uses it depends on Play services
            // having succeeded first.
            mikaApp = (MikaApplication) getApplication();

            Intent intent = getIntent();
            action = intent.getAction();
            actionExtras = intent.getExtras();
            if (actionExtras != null) {
                Log.d("RACEAPP-PRL-713", "EXTRAS: " + actionExtras.toString());
            }
            String targetId = null;
            // For a VIEW URI whose path ends in /abc, the target id is "abc".
            if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
                targetId = intent.getData().getLastPathSegment();
            } else if (AppConstants.INTENT_ACTION_SHOW_NEWS.equals(action) || AppConstants.INTENT_ACTION_SHOW_ATHLETE_DETAILS.equals(action)) {
                targetId = intent.getStringExtra(AppConstants.INTENT_KEY_MEETING_ID);
            }
            if (targetId == null) {
                new AppInitialisationAsyncTask(SplashActivity.this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (targetId.equals(mikaApp.getMeetingId())) {
                // An already initialised current meeting skips initialisation and opens straight
                // away.
                if (mikaApp.isMeetingIsInitialized()) {
                    showSingleMeetingActivity();
                } else {
                    new AppInitialisationAsyncTask(SplashActivity.this,targetId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                needMeetingSwitch = true;
                // When tracking is active the switch happens only through the dialog's confirm
                // button; otherwise it starts at once.
                if (!waitForGpsTrackingStopDialog(targetId)) {
                    startMeetingSwitch(targetId);
                }
            }
        }).addOnFailureListener(TaskExecutors.MAIN_THREAD, exception -> exitWithPlayServicesError(SplashActivity.this, exception));
    }

    /**
     * Finishing removes the splash screen from the back stack.
     */
    public void showMeetingsActivity() {
        Intent intent = new Intent(SplashActivity.this, MeetingsActivity.class);
        SplashActivity.this.startActivity(intent);
       finish();
    }
    /**
     * Defaults to the home screen; the news or map screen replaces it only when the needed extra
     * is non-blank, and the event key is forwarded even if absent.
     */
    public void showSingleMeetingActivity() {
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        if (this.actionExtras != null) {
            if (AppConstants.INTENT_ACTION_SHOW_NEWS.equals(this.action)) {
                String module = this.actionExtras.getString(AppConstants.INTENT_KEY_NEWS_MODULE);
                if (StringUtils.isNotBlank(module)) {
                    intent = new Intent(SplashActivity.this, NewsActivity.class);
                    intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, module);
                } else {
                    Log.w("RACEAPP-PRL-713", "On INTENT_ACTION_SHOW_NEWS the INTENT_KEY_NEWS_MODULE is missing");
                }
            } else if (AppConstants.INTENT_ACTION_SHOW_ATHLETE_DETAILS.equals(this.action)) {
                String participantId = this.actionExtras.getString(AppConstants.INTENT_KEY_PARTICIPANT_ID);
                String participantEventKey = this.actionExtras.getString(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY);
                if (StringUtils.isNotBlank(participantId)) {
                    intent = new Intent(SplashActivity.this, MapActivity.class);
                    intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, participantId);
                    intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_EVENT_KEY, participantEventKey);
                } else {
                    Log.w("RACEAPP-PRL-713", "On INTENT_ACTION_SHOW_ATHLETE_DETAILS the INTENT_KEY_PARTICIPANT_ID is missing");
                }
            }
        } else {
            // No extras means the home screen opens, with the action logged to Crashlytics.
            FirebaseCrashlytics.getInstance().log("SplashActivity: actionExtra (push body) is null");
            FirebaseCrashlytics.getInstance().log("SplashActivity: action is " + action);
        }
        if (needMeetingSwitch) {
            // A meeting switch clears the whole task, so no screen of the previous meeting stays
            // reachable.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        SplashActivity.this.startActivity(intent);
        finish();
    }

    /**
     * Returns true whenever tracking is active, including when the activity is finishing and no
     * dialog is shown.
     */
    private boolean waitForGpsTrackingStopDialog(final String newMeetingId) {
        if (TrackingGpsService.Companion.isTrackingActive()) {
            if (!this.isFinishing()) {
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle(
                        mikaApp.getDefaultI18Nstring(I18N.Key.GENERAL_MESSAGE_HEADLINE_SWITCHEVENT))
                        .setMessage(mikaApp.getDefaultI18Nstring(I18N.Key.GENERAL_MESSAGE_CONTENT_SWITCHEVENT))
                        .setPositiveButton(mikaApp.getDefaultI18Nstring(I18N.Key.GENERAL_MESSAGE_CONFIRM_SWITCHEVENT),
                                (dialogInterface, which) -> switchMeetingAfterGpsStop(this, newMeetingId, dialogInterface, which))
                        .setNegativeButton(mikaApp.getDefaultI18Nstring(I18N.Key.GENERAL_MESSAGE_ABORT_SWITCHEVENT),
                                (dialogInterface, which) -> exitOnGpsDialogAbort(this, dialogInterface, which))
                        .show();
                // getButton is called after show(), since the dialog's buttons exist only once it
                // is shown.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            } else {
                Log.w("RACEAPP-PRL-713", "Ignoring Meeting Switch because current activity is in finishing process");
            }
            return true;
        } else {
            return false;
        }
    }

    private void startMeetingSwitch(String newMeetingId) {
        // The current meeting id is cleared before the initialisation task for the new id starts.
        this.mikaApp.resetMeetingId();
        AppInitialisationAsyncTask task = new AppInitialisationAsyncTask(this, newMeetingId);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void notifyAndExit() {
        // The dialog is shown only while the activity is not finishing; otherwise nothing happens.
        if (!isFinishing()) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getText(R.string.title_alert_network_error))
                    .setMessage(getText(R.string.message_alert_network_error))
                    .setPositiveButton(android.R.string.ok,
                            (dialogInterface, which) -> goHomeOnNetworkError(SplashActivity.this, dialogInterface, which))
                    .show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        }
    }

    public void notifyVersionAndExit() {
        if (!isFinishing()) {
            // Dialog texts come from the global configuration's compatibility entry, so that
            // config must already be loaded.
            Compatibility compat = mikaApp.getGlobalConfig().getCompatibility();
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(compat.getTitleText())
                    .setMessage(compat.getDescriptionText())
                    .setPositiveButton(compat.getCloseButtonText(),
                            (dialogInterface, which) -> goHomeOnVersionError(SplashActivity.this, dialogInterface, which))
                    .show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        }
    }

    public static void exitWithPlayServicesError(SplashActivity splashActivity, Exception e) {
        // Logs the failure, shows a centered long toast and closes the splash screen.
        Log.e("RACEAPP-PRL-713", "Google PlayServices are not available: " + e.getMessage(), e);
        Toast toast = Toast.makeText(splashActivity, splashActivity.getString(R.string.missing_google_play_services),
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        splashActivity.finish();
    }

    public static void exitOnGpsDialogAbort(SplashActivity splashActivity, DialogInterface dialog, int which) {
        // Declining the switch closes the splash screen and keeps the current meeting.
        splashActivity.finish();
    }

    public static void goHomeOnNetworkError(SplashActivity splashActivity, DialogInterface dialog, int which) {
        // Opens the device home screen in a new task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        splashActivity.startActivity(intent);
    }

    public static void goHomeOnVersionError(SplashActivity splashActivity, DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        splashActivity.startActivity(intent);
    }

    public static void switchMeetingAfterGpsStop(SplashActivity splashActivity, String newMeetingId, DialogInterface dialog, int which) {
        // Tracking is stopped before the switch starts, matching the confirmation the user just
        // gave.
        TrackingGpsService.stopGpsServiceIfRunning(splashActivity);
        splashActivity.startMeetingSwitch(newMeetingId);
    }
}
