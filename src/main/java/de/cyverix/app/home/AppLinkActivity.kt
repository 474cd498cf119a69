/*
 * Routes an incoming app link of the form /<meetingId>/<module>[/login] to the right screen.
 * onCreate stores the link in data and compares its first path segment with the meeting the
 * application already holds. If they match, it jumps straight to the target screen. Otherwise it
 * clears the meeting id and starts AppInitialisationFromDeepLinkAsyncTask, which later calls back
 * into showMeetingsActivity, showSingleMeetingActivity, notifyAndExit or notifyVersionAndExit.
 * createIntent reads data, so data must be assigned in onCreate before any of these run.
 */
package de.cyverix.app.home

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import de.cyverix.app.MikaApplication
import de.cyverix.app.R
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.BaseActivity
import de.cyverix.app.home.task.AppInitialisationFromDeepLinkAsyncTask
import de.cyverix.app.meetings.MeetingsActivity
import de.cyverix.app.selfie.SelfieActivity
import de.cyverix.app.tracking.LoginActivity
import org.apache.commons.lang3.StringUtils

class AppLinkActivity : BaseActivity() {
    /**
     * Set in onCreate; notifyVersionAndExit reads the global config through it.
     */
    lateinit var mikaApp: MikaApplication
    /**
     * The link URI, assigned in onCreate and read again by createIntent when the background task
     * finishes.
     */
    lateinit var data: Uri

    /**
     * Builds the target intent from the second path segment. For example, /m1/photosharing opens
     * SelfieActivity with module "selfie". /m1/myrace/login?lastname=abc&registrationId=7 opens
     * LoginActivity with "abc" and "7". /m1/myrace opens HomeActivity, and any other module such
     * as /m1/news opens HomeActivity without extra flags. If the module segment is empty, the
     * returned intent has no target class set.
     */
    fun createIntent(): Intent {
        val intent = Intent()

        if (StringUtils.isNotEmpty(data.getPathSegments()[1])) {
            var idMeeting = data.getPathSegments()[0]
            var module: String? = data.getPathSegments()[1]
            Log.d("APP-PRL-713", "Starting " + module + " from AppLink")
            when (module) {
                "photosharing" -> {
                    intent.setClass(this, SelfieActivity::class.java)
                    intent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                or Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    )
                    intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, "selfie")
                }
                "myrace" -> {
                    // Empty strings are passed on when the query parameters are absent, so
                    // LoginActivity always receives both extras.
                    var lastName = ""
                    var registrationId = ""

                    // Only /<meetingId>/myrace/login opens the login form. /<meetingId>/myrace on
                    // its own, or with any other action, goes to home.
                    if (data.pathSegments.size >= 3 && StringUtils.equals(data.pathSegments[2], "login")) {
                        if (data.queryParameterNames.contains("lastname")) {
                            val paramValue = data.getQueryParameter("lastname")
                            lastName = paramValue.toString()
                        }

                        if (data.queryParameterNames.contains("registrationId")) {
                            val paramValue = data.getQueryParameter("registrationId")
                            registrationId = paramValue.toString()
                        }

                        intent.setClass(this, LoginActivity::class.java)
                        intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, "tracking")
                        intent.putExtra(AppConstants.INTENT_KEY_LOGIN_LASTNAME, lastName)
                        intent.putExtra(AppConstants.INTENT_KEY_LOGIN_ID, registrationId)
                        intent.setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    or Intent.FLAG_ACTIVITY_NEW_TASK
                                    or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    or Intent.FLAG_ACTIVITY_NO_ANIMATION
                        )
                    } else {
                        intent.setClass(this, HomeActivity::class.java)
                        intent.setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    or Intent.FLAG_ACTIVITY_NEW_TASK
                                    or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    or Intent.FLAG_ACTIVITY_NO_ANIMATION
                        )
                    }
                }
                else -> {
                    intent.setClass(this, HomeActivity::class.java)
                }
            }
        }
        return intent
    }


    /**
     * The isFinishing guard avoids showing a dialog on an activity that is being torn down, which
     * Android rejects with a window token error. OK does not finish this activity; it sends the
     * user to the launcher home screen.
     */
    fun notifyAndExit() {
        if (!isFinishing()) {
            val alertDialog = AlertDialog.Builder(this)
                .setTitle(R.string.title_alert_network_error)
                .setMessage(R.string.message_alert_network_error)
                .setPositiveButton("OK", DialogInterface.OnClickListener { dialog, which ->
                    val i = Intent(Intent.ACTION_MAIN)
                    i.addCategory(Intent.CATEGORY_HOME)
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(i)
                })
                .show()

            // The dialog buttons are forced to black text, whatever the theme colours are.
            val color = Color.BLACK
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color)
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color)
        }
    }

    /**
     * Shown when the installed build is older than the configured minimum. The title, message and
     * button label all come from the compatibility block of the global config.
     */
    fun notifyVersionAndExit() {
        if (!isFinishing()) {
            // Asserted non-null here; onPostExecute only calls this after checking compatibility
            // for null.
            val compatibility = mikaApp.globalConfig.compatibility!!
            val alertDialog = AlertDialog.Builder(this)
                .setTitle(compatibility.titleText)
                .setMessage(compatibility.descriptionText)
                .setPositiveButton(
                    compatibility.closeButtonText,
                    DialogInterface.OnClickListener { dialog, which ->
                        val i = Intent(Intent.ACTION_MAIN)
                        i.addCategory(Intent.CATEGORY_HOME)
                        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(i)
                    })
                .show()

            val color = Color.BLACK
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color)
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color)
        }
    }

    // Called when the activity is first created.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mikaApp = this.application as MikaApplication

        val intent = getIntent()
        // A data URI is required, and the assertion throws if the activity is started without one.
        data = intent?.data!!

        Log.d("APP-PRL-713", "Launching AppLink ${data}")


        // A link with only one segment, such as /m1, does not count as a meeting link, so the
        // meetings list is shown instead.
        if (data.pathSegments.size >= 2 ) {
            var idMeeting = data.getPathSegments()[0]

            // The same meeting is already loaded, so no re-initialisation or network load is
            // needed.
            if (StringUtils.equals(mikaApp.meetingId, idMeeting)) {
                // We already booting up / booted to the requested meeting
                if (StringUtils.isNotEmpty(data.getPathSegments()[1])) {
                    // Switch core module
                    startActivity(createIntent())
                    finish()
                } else {
                    // Switch to Meeting
                    val homeIntent = Intent(this, HomeActivity::class.java)
                    homeIntent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                or Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    )
                    startActivity(homeIntent)
                    finish()
                }
            } else {
                // Reset meeting id before initialising the requested meeting
                mikaApp.resetMeetingId()
                if (StringUtils.isNotEmpty(data.getPathSegments()[1])) {
                    // Init Meeting
                    AppInitialisationFromDeepLinkAsyncTask(this, idMeeting).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR
                    )
                } else {
                    // Init Meeting
                    AppInitialisationFromDeepLinkAsyncTask(this, idMeeting).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR
                    )
                }
            }
        } else {
            // The stored meeting is cleared so that MeetingsActivity starts without one selected.
            mikaApp.resetMeetingId()
            showMeetingsActivity()
        }
    }

    /**
     * Called directly or by the task when more than one meeting (or none) was found. finish keeps
     * this activity out of the back stack.
     */
    fun showMeetingsActivity() {
        val intent = Intent(this, MeetingsActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Called by the task once a meeting has been initialised; it reuses createIntent on the stored
     * link.
     */
    fun showSingleMeetingActivity() {
        startActivity(createIntent())
        finish()
    }

}
