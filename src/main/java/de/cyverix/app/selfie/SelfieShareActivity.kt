/*
 * Shows the photo named by the "imageUri" string extra and offers two actions: share it through
 * the system chooser, or go back to the home screen. When the selfie module allows uploads, a
 * consent toggle replaces the consent text. Flipping the toggle writes to the view model's
 * LiveData, and the observer in subscribeUi then swaps the right button's label and listener
 * between done and upload. An upload builds an object key, enqueues a SelfieUploadWorker with the
 * file path, bucket and key, and returns home. Colours come from the module by numeric index, each
 * with a fallback colour.
 */
package de.cyverix.app.selfie

import android.animation.LayoutTransition
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.squareup.picasso.Picasso

import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.SelfieModule
import de.cyverix.app.common.storage.api.LoginStorage
import de.cyverix.app.databinding.ActivitySelfieShareBinding
import de.cyverix.app.home.HomeActivity
import de.cyverix.app.push.AWSUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.UUID

import org.apache.commons.lang3.BooleanUtils
import org.apache.commons.lang3.StringUtils

class SelfieShareActivity : MeetingBaseActivity() {

    private lateinit var binding: ActivitySelfieShareBinding
    private val model: SelfieShareViewModel by viewModels()
    private lateinit var module: SelfieModule
    lateinit var credentialsProvider: CognitoCachingCredentialsProvider

    override fun getScreenName(): String = "Photoshare"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySelfieShareBinding.inflate(layoutInflater)
        (binding.root as ViewGroup).layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        (binding.buttonLayout as ViewGroup).layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        setContentView(binding.root)

        // The `as` cast throws if the lookup gives null or another module type, so this screen
        // needs a SelfieModule configured under moduleName. It must run before initTheme and the
        // click listeners, which read module.
        module = meetingConfig?.getModuleByName(moduleName) as SelfieModule

        // A read grant goes to every app that can take the send intent, since the intent carries
        // no grant flags and the user may pick any of them.
        binding.leftButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val share = Intent()
                share.action = Intent.ACTION_SEND
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(intent.getStringExtra("imageUri")))
                share.putExtra(Intent.EXTRA_TEXT, getI18Nstring(I18N.Key.PHOTOSHARING_TEXT_SHARING))
                share.type = "image/jpeg"
                val resInfoList = packageManager.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY)
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    grantUriPermission(packageName, Uri.parse(intent.getStringExtra("imageUri")), Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                startActivity(Intent.createChooser(share, "*** SHARE ***"))
            }
        })

        // The right button starts as "done"; subscribeUi may replace this listener later.
        binding.rightButton.setOnClickListener(doneClickListener)

        // The view model's LiveData has no initial value, so subscribeUi changes nothing until the
        // toggle is first flipped. After a recreation, the stored value is sent again and the
        // upload listener comes back.
        loadImage()
        initTheme()
        initSwitch()
        subscribeUi()

    }

    private fun initSwitch(){
        // Only the checked state is stored; buttonView is not used.
        binding.toggleButton.setOnCheckedChangeListener { buttonView, isChecked ->
            model.isUploadActivated().value = isChecked
        }
    }

    private fun initTheme(){

        binding.mainView.setBackgroundColor(module.getColor(18, Color.GRAY))

        val border = GradientDrawable()
        border.mutate()
        border.setStroke(AppUtils.convertDpToPixel(2), module.getColor(9, Color.BLACK))

        binding.leftButton.setBackgroundColor(module.getColor(23, Color.WHITE))
        binding.rightButton.setBackgroundColor(module.getColor(23, Color.WHITE))
        binding.shareConsentText.text = getI18Nstring(I18N.Key.PHOTOSHARING_MESSAGE_SHARE)
        binding.leftButton.text = getI18Nstring(I18N.Key.PHOTOSHARING_BUTTON_SHARE)
        binding.rightButton.text = getI18Nstring(I18N.Key.PHOTOSHARING_BUTTON_DONE)
        setStatusBarColor(module.getColor(5, Color.LTGRAY), false)

        // A null uploadPhotos counts as false. The toggle then stays hidden, so the upload
        // listener can never be set.
        if (BooleanUtils.toBooleanDefaultIfNull(module.uploadPhotos, false)){
            binding.toggleButton.text = getI18Nstring(I18N.Key.PHOTOSHARING_MESSAGE_CONSENT_UPLOAD)
            binding.shareConsentText.visibility = View.GONE
            binding.toggleButton.visibility = View.VISIBLE
        }
    }

    private fun loadImage(){

        val imageUri = Uri.parse(intent.getStringExtra("imageUri"))

        // Picasso loads the image asynchronously with no callback, so a failed load leaves the
        // view empty.
        Picasso.with(this).load(imageUri).into( binding.imageView, null)

    }

    private fun subscribeUi(){
        model.isUploadActivated().observe(this, Observer { isUploadActivated ->
            if (isUploadActivated){
                binding.rightButton.text  = getI18Nstring(I18N.Key.PHOTOSHARING_BUTTON_UPLOAD)
                binding.rightButton.setOnClickListener(uploadClickListener)
            }else{
                binding.rightButton.text  = getI18Nstring(I18N.Key.PHOTOSHARING_BUTTON_DONE)
                binding.rightButton.setOnClickListener(doneClickListener)
            }
        })
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if HomeActivity is already in the back stack, every activity
     * above it, this one included, is finished.
     */
    private val doneClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            Log.d("APP-PRL-713","DONE CLICK")
            val intent = Intent(this@SelfieShareActivity, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
    }

    private val uploadClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {

            // A new provider is built on every upload tap and stored in the public field, using
            // the region from AWSUtils.
            credentialsProvider = CognitoCachingCredentialsProvider(
                applicationContext,
                "eu-central-1:IDENTITY_POOL_ID_PLACEHOLDER", // Identity Pool ID
                AWSUtils.REGION
            )

            // The final key has the shape `<packageName>/<meetingId>/<participant
            // part>-yyyyMMdd-HHmmss.jpeg`.
            var bucketPath = applicationContext.packageName + "/" + mikaApplication.meetingId + "/"

            val loginInfoStorage: LoginStorage = loginStorage
            // The pattern starts with "-", so the timestamp attaches straight to the participant
            // part. It uses the device's default locale and time zone.
            val formatDate = SimpleDateFormat("-yyyyMMdd-HHmmss")

            val participantID = loginInfoStorage.getParticipantId(mikaApplication.meetingId)

            if (participantID != null){
                bucketPath += participantID
            }else{
                // With no participant id, "public-" plus the first group of a random UUID (8 hex
                // characters) keeps anonymous uploads in one meeting from easily sharing a key.
                bucketPath += "public-" + UUID.randomUUID().toString().split("-")[0]
            }

            val dateUsed = formatDate.format(Calendar.getInstance().getTime())
            bucketPath += dateUsed
            bucketPath += ".jpeg"

            // A null or whitespace-only uploadBucket falls back to the fixed default bucket name.
            val bucket: String = if ((StringUtils.isNotBlank(module.uploadBucket)))
                module.uploadBucket
            else
                "example-app-photosharing"


            // Opens the image once and closes it again
            applicationContext.contentResolver.openFileDescriptor(Uri.parse(intent.getStringExtra("imageUri")),"r").use { }

            // The worker gets a path under the app's external Pictures directory, named after the
            // URI's last path segment. The image therefore has to be stored there under that same
            // name.
            val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), Uri.parse(intent.getStringExtra("imageUri")).pathSegments.last() )

            val workManage = WorkManager.getInstance(applicationContext)
            // WorkManager runs the request apart from this activity, so going home right after
            // enqueueing does not cancel the upload.
            val workRequest = OneTimeWorkRequestBuilder<SelfieUploadWorker>().setInputData(workDataOf("filePath" to file.path, "bucketName" to bucket, "fileKey" to bucketPath)).build()
            workManage.enqueue(workRequest)

            // This local `intent` hides the activity's own intent for the rest of the method.
            val intent = Intent(this@SelfieShareActivity, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
    }
}
