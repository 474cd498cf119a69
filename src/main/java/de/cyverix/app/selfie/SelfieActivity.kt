/*
 * Runs a photo screen that shows a CameraX preview under a chosen overlay image, captures a photo
 * or accepts one picked from the gallery, and opens SelfiePreviewActivity with the image URI, the
 * selected overlay index and the overlay list. Overlay URLs come from the SelfieModule, are
 * filtered against the stored login for the meeting, and fall back to a single static overlay when
 * none pass. A horizontal picker reports the selected position through its layout manager
 * callback, which records the index and loads that overlay over the preview; a local broadcast
 * clicks the first item to make an initial selection. The camera is bound only after the camera
 * permission is granted, and switching lenses rebinds it. Denied permissions lead to a dialog
 * offering to leave or to open the app settings.
 */
package de.cyverix.app.selfie

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.google.common.util.concurrent.ListenableFuture
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.SelfieModule
import de.cyverix.app.common.dom.photosharingconfig.Overlay
import de.cyverix.app.common.util.ScreenUtils
import de.cyverix.app.databinding.ActivitySelfieBinding
import de.cyverix.app.realm.dom.Login
import org.apache.commons.lang3.StringUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class SelfieActivity : MeetingBaseActivity() {

    private lateinit var binding: ActivitySelfieBinding
    private lateinit var outputDirectory: File
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    private lateinit var module: SelfieModule
    /**
     * Starts on the front lens; the switch button flips it and bindPreview reads it each time the
     * camera is rebound.
     */
    private var lensFacing = CameraSelector.LENS_FACING_FRONT
    /**
     * Assigned only inside bindPreview, so it stays uninitialized when the device has no camera or
     * the permission was never granted, which is why takePicture checks isInitialized first.
     */
    private lateinit var imageCapture: ImageCapture
    private lateinit var imagePreview: Preview
    /**
     * Last position reported by the picker's layout manager; starts at 0, can be set to -1, and is
     * sent unchanged with every image passed to the preview screen.
     */
    private var currentPositionOfSelectedOverlay : Int = 0
    private lateinit var manager: CameraManager


    companion object {
        private const val REQUEST_CODE_PERMISSIONS = 10
        private const val REQUEST_CODE_PERMISSIONS_READ = 11
        private const val OPEN_IMAGES_CODE = 1
        private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
        private val REQUIRED_PERMISSIONS_READ =
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        internal const val FILENAME_FORMAT = "yyyy-MM-dd-HH-mm-ss-SSS"
        private const val IMG_STATIC =
            "https://static.overlays.example/img/app/events/photo_overlays/overlay_portrait.png"
    }

    /**
     * Overlay URLs in picker order, so an index in currentPositionOfSelectedOverlay refers to an
     * entry here; rebuilt by loadOverlaysToData and handed both to the picker adapter and to every
     * preview intent.
     */
    private val data = ArrayList<String>()

    override fun getScreenName(): String {
        return "Photoshare"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelfieBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The cast requires meetingConfig to hold a SelfieModule under moduleName; otherwise
        // onCreate throws here, before any view setup that reads module.
        module = meetingConfig?.getModuleByName(moduleName) as SelfieModule
        outputDirectory = getOutputDirectory()
        // initTheme reads module colors, so it must run after module is assigned.
        initTheme()
        // Obtained before any setUpCamera call, because setUpCamera attaches its listener to this
        // future.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // Without camera hardware neither setup nor a permission request happens, so the preview
        // stays empty and takePicture returns early, while the gallery button still works.
        if (checkCameraHardware(applicationContext)) {
            if (allPermissionGranted()) {
                setUpCamera()
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    REQUIRED_PERMISSIONS,
                    REQUEST_CODE_PERMISSIONS
                )
            }
        }

        // The button is disabled only until the next pass of the main thread's queue, which blocks
        // taps queued meanwhile but not until the asynchronous save finishes.
        binding.cameraCaptureButton.setOnClickListener { v: View ->
            v.isEnabled = false
            takePicture()
            v.post { v.isEnabled = true }
        }

        binding.cameraSwitchButton.setOnClickListener {
            // Toggles between the two lenses, e.g. FRONT becomes BACK, then rebinds so the new
            // selector takes effect.
            lensFacing = if (lensFacing == CameraSelector.LENS_FACING_BACK) {
                CameraSelector.LENS_FACING_FRONT
            } else {
                CameraSelector.LENS_FACING_BACK
            }
            setUpCamera()
        }

        binding.selectImageButton.setOnClickListener {
            // On success the chooser result arrives in onActivityResult under OPEN_IMAGES_CODE;
            // otherwise the grant result is handled in onRequestPermissionsResult.
            if (allPermissionGrantedRead()) {
                val intent = Intent()
                intent.type = "image/*"
                intent.action = Intent.ACTION_GET_CONTENT
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), OPEN_IMAGES_CODE)
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    REQUIRED_PERMISSIONS_READ,
                    REQUEST_CODE_PERMISSIONS_READ
                )
            }
        }

        binding.backButton.setOnClickListener {
            super.onBackPressed()
        }

        // Registered here and unregistered in onDestroy; the two calls must stay paired to the
        // same receiver instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            mMessageReceiver, IntentFilter("firstItemLoaded")
        )

        // The overlay list must be filled before setHorizontalPicker gives it to the adapter.
        loadOverlaysToData()

        setHorizontalPicker()

    }

    private fun adjustPreviewLayout() {
        val res = resources
        val dm = res.displayMetrics
        // Horizontal pixel density truncated to an int; below 450 the frame gets padding and a
        // reduced height, otherwise the small-device border is hidden.
        val sDevDensityXdpi = dm.xdpi.toInt()

        /**
         * on smaller devices black area needs to be decreased
         */
        if (sDevDensityXdpi < 450) {
            // These padding values are raw pixels, not dp.
            binding.frameLayout.setPadding(135, 150, 135, 50)
            // The frame's height is known once it has been laid out.
            binding.frameLayout.post {
                // For a frame laid out 1200 px tall this sets a height of 1150 px, with width
                // matching the parent.
                val layoutParams = binding.frameLayout.height - 50
                binding.frameLayout.layoutParams =  ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, layoutParams)
            }


            binding.carouselBackground.setPadding(0,0,0,0)

            } else {
            binding.borderSmallDevices.visibility = View.GONE
        }
    }

    private fun initTheme() {
        // main background
        binding.mainView.setBackgroundColor(module.getColor(3, Color.GRAY))
        // menu background
        binding.carouselBackground.setBackgroundColor(
            module.getColor(
                8,
                Color.RED
            )
        )
        // header background
        binding.topBar.setBackgroundColor(module.getColor(12, Color.BLUE))
        // header back button icon
        val backButton = binding.backButton
        val backButtonIcon =
            backButton.drawable
        backButtonIcon.setTint(module.getColor(13, Color.WHITE))

        // help text
        binding.helpText.text=
            getI18Nstring(I18N.Key.PHOTOSHARING_MESSAGE_TAKEPHOTO)
        binding.helpText.setTextColor(module.getColor(13, Color.WHITE))

        // image border
        val shape = GradientDrawable()
        // Mutating a freshly created drawable keeps the stroke setting on this instance only.
        shape.mutate()
        // A 2 dp border is converted to pixels before being used as the stroke width.
        val dp= AppUtils.convertDpToPixel(2)
        shape.setStroke(dp, module.getColor(9, Color.BLACK))

        binding.imageView2.background = shape

        // camera switch button color
        val cameraSwitchButton = binding.cameraSwitchButton
        val flip = cameraSwitchButton.background
        flip.setTint(module.getColor(17, Color.WHITE))

        // select image button color
        val selectImageButton = binding.selectImageButton
        val selectImage = selectImageButton.background
        selectImage.setTint(module.getColor(17, Color.WHITE))

        // status bar
        setStatusBarColor(module.getColor(5, Color.LTGRAY), false)

        // adjusting layout of image preview for small devices
        adjustPreviewLayout()
    }

    private fun getOutputDirectory(): File {
        // Photos go to the app-specific external pictures directory, which needs no storage
        // permission to write.
        return File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "")
    }

    private fun setUpCamera() {
        manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Each call adds one listener; it runs on the main thread once the provider future
        // completes, or at once if it already has.
        cameraProviderFuture.addListener(Runnable {
            // get does not block here because the listener runs only after completion; it throws
            // if obtaining the provider failed.
            val cameraProvider = cameraProviderFuture.get()
            bindPreview(cameraProvider)
        }, ContextCompat.getMainExecutor(this))
    }

    private fun bindPreview(cameraProvider: ProcessCameraProvider) {
        val builder = Preview.Builder()
        // New preview and capture use cases are built on every call, so after a lens switch
        // imageCapture refers to the new instance.
        imagePreview = builder.build()

        var cameraSelector: CameraSelector?
        cameraSelector = CameraSelector.Builder()
            .requireLensFacing(lensFacing)
            .build()

        val builderImageCapture = ImageCapture.Builder()
        imageCapture = builderImageCapture.build()

        // Unbinding first lets the new selector replace the previous binding instead of adding a
        // second one.
        cameraProvider.unbindAll()
        try {
            // CameraX throws IllegalArgumentException when no camera matches the required lens
            // facing; the method then returns without attaching the preview surface.
            cameraProvider.bindToLifecycle(this, cameraSelector, imagePreview, imageCapture)
        } catch (e: IllegalArgumentException) {
            Log.e("SELFIE-PRL-713", "No camera for the selected lens: " + e.message, e)
            return
        }
        imagePreview.setSurfaceProvider(binding.previewView.createSurfaceProvider())

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CODE_PERMISSIONS -> {
                // grantResults can be empty when the request is interrupted, so an empty array is
                // treated like a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setUpCamera()
                } else {
                    //if user denied permission
                    if (!isFinishing) {
                        val onClickListener =
                            DialogInterface.OnClickListener { dialog, which ->
                                when (which) {
                                    // The positive button is labelled as abort and leaves the
                                    // screen.
                                    DialogInterface.BUTTON_POSITIVE -> {
                                        // user aborts -> leave the screen
                                        super@SelfieActivity.onBackPressed()
                                    }
                                    DialogInterface.BUTTON_NEGATIVE -> {
                                        // open the app settings to grant the permission
                                        val i = Intent()
                                        i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        // A package URI for this app makes the settings screen
                                        // open on this app's details page.
                                        i.data = Uri.fromParts(
                                            "package",
                                            getPackageName(),
                                            null
                                        )
                                        startActivity(i)
                                    }
                                }
                            }
                        val dialog =
                            AlertDialog.Builder(this)
                                .setTitle(getI18Nstring(I18N.Key.GLOBAL_HEADLINE_CAMERA_DENIED))
                                .setMessage(
                                    getI18Nstring(I18N.Key.GLOBAL_MESSAGE_CAMERA_DENIED)
                                )
                                .setPositiveButton(
                                    getI18Nstring(I18N.Key.GLOBAL_ABORT_CAMERA_DENIED),
                                    onClickListener
                                )
                                .setNegativeButton(
                                    getI18Nstring(I18N.Key.GLOBAL_SETTINGS_CAMERA_DENIED),
                                    onClickListener
                                )
                                .show()
                        // getButton returns the buttons only after show, so their colors are set
                        // afterwards.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(Color.BLACK)
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setTextColor(Color.BLACK)
                    }
                }
            }
            // A granted read permission opens the same image chooser as the select button.
            REQUEST_CODE_PERMISSIONS_READ ->
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val openGallery = Intent()
                    openGallery.type = "image/*"
                    openGallery.action = Intent.ACTION_GET_CONTENT
                    startActivityForResult(
                        Intent.createChooser(openGallery, "Select Picture"),
                        OPEN_IMAGES_CODE
                    )
                } else {
                    //if user denied permission
                    if (!isFinishing) {
                        val onClickListener =
                            DialogInterface.OnClickListener { dialog, which ->
                                when (which) {
                                    // Pressing the abort button only dismisses the dialog and
                                    // keeps the user on this screen.
                                    DialogInterface.BUTTON_POSITIVE -> {
                                    }
                                    DialogInterface.BUTTON_NEGATIVE -> {
                                        // open the app settings to grant the permission
                                        val i = Intent()
                                        i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        i.data = Uri.fromParts(
                                            "package",
                                            getPackageName(),
                                            null
                                        )
                                        startActivity(i)
                                    }
                                }
                            }
                        val dialog =
                            AlertDialog.Builder(this)
                                .setTitle(getI18Nstring(I18N.Key.GLOBAL_HEADLINE_PHOTOSTORAGE_DENIED))
                                .setMessage(
                                    getI18Nstring(I18N.Key.GLOBAL_MESSAGE_PHOTOSTORAGE_DENIED)
                                )
                                .setPositiveButton(
                                    getI18Nstring(I18N.Key.GLOBAL_ABORT_PHOTOSTORAGE_DENIED),
                                    onClickListener
                                )
                                .setNegativeButton(
                                    getI18Nstring(I18N.Key.GLOBAL_SETTINGS_PHOTOSTORAGE_DENIED),
                                    onClickListener
                                )
                                .show()
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(Color.BLACK)
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setTextColor(Color.BLACK)
                    }
                }
        }
    }

    private fun checkCameraHardware(context: Context): Boolean {
        // FEATURE_CAMERA_ANY is true for a camera of any facing, front or back.
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }

    /**
     * Returns true as soon as any listed permission is granted; with the single camera entry this
     * means camera access is granted.
     */
    private fun allPermissionGranted(): Boolean {
        for (permission in REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Same rule as allPermissionGranted, applied to the single read-storage entry.
     */
    private fun allPermissionGrantedRead(): Boolean {
        for (permission in REQUIRED_PERMISSIONS_READ) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return true
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result of the image chooser with a non-null intent opens the preview;
        // other results are passed on to super only.
        if (requestCode == OPEN_IMAGES_CODE && resultCode == Activity.RESULT_OK && null != data) {
            val filePath: Uri? = data.data
            val selfieIntent = Intent(this, SelfiePreviewActivity::class.java)
            // The picked content URI is sent as a string, along with the same module name, overlay
            // index and overlay list that onImageSaved sends.
            selfieIntent.putExtra("imageUri", filePath.toString())
            selfieIntent.putExtra(
                AppConstants.INTENT_KEY_MODULE_NAME,
                moduleName
            )
            selfieIntent.putExtra("currentPositionOfSelectedOverlay", currentPositionOfSelectedOverlay)
            selfieIntent.putStringArrayListExtra("overlays", this.data)
            startActivity(selfieIntent)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun takePicture() {
        // Without a bound capture use case there is nothing to capture, so a tap does nothing.
        if (!::imageCapture.isInitialized) {
            return
        }
        // Locale.US keeps the digits in the file name ASCII whatever the device locale; the
        // millisecond field keeps names distinct between quick captures.
        val formatter = SimpleDateFormat(FILENAME_FORMAT, Locale.US)
        val name = formatter.format(System.currentTimeMillis())
        val photoFile = File(outputDirectory, "$name.jpg")

        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
        // Both callbacks run on the main thread, so they can start an activity directly.
        imageCapture.takePicture(outputFileOptions,
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {

                // A failed capture is only logged; no preview opens and the user stays on this
                // screen.
                override fun onError(exc: ImageCaptureException) {
                    Log.d("SELFIE-PRL-713", "photofile: $photoFile")
                    Log.e("SELFIE-PRL-713", "Photo capture failed: " + exc.message, exc)
                }

                override fun onImageSaved(
                    outputFileResults: ImageCapture.OutputFileResults
                ) {
                    val intent = Intent(this@SelfieActivity, SelfiePreviewActivity::class.java)
                    // The saved file is passed as a file URI string, the same key the gallery path
                    // uses.
                    intent.putExtra("imageUri", Uri.fromFile(photoFile).toString())
                    intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
                    intent.putExtra("currentPositionOfSelectedOverlay", currentPositionOfSelectedOverlay)
                    intent.putStringArrayListExtra("overlays", data)
                    startActivity(intent)

                }
            })
    }

    private fun loadOverlaysToData() {
        //clearing the data if activity was already active
        data.clear()
        Log.d("SELFIE-PRL-713", "OVERLAYS: ${module.overlays}")

        // Overlays keep module order; only those whose filter accepts the current login are added.
        for (overlay in module.overlays) {
            if (filterMatches(overlay)) {
                data.add(overlay.imgOverlay)
            }
        }

        //handles case if there is no needed overlay in module
        if (data.size == 0) {
            // The fallback keeps the list from being empty, so the picker always has an item at
            // position 0.
            data.add(IMG_STATIC)
        }
    }

    private fun filterMatches(overlay: Overlay): Boolean {
        // An overlay without a filter always passes, even when no login is stored.
        val filter = overlay.filter
        if (filter != null) {
            // The login stored for this meeting supplies the values the filter keys are compared
            // against.
            val login: Login? = loginStorage.find(meetingId)
            if (login != null) {
                // The flag holds the result of the last checked key; for example {club: "A",
                // eventKey: "x"} passes only when login.club equals "a" ignoring case and
                // login.eventKey equals "x" exactly.
                var everyFilterElementFits = false
                for ((key, value) in filter.entries) {
                    if (StringUtils.equals(key, "_raceStatus")) {
                        everyFilterElementFits = StringUtils.equals(
                            value,
                            login.raceStatus
                        )
                    }

                    if (StringUtils.equals(key, "club")) {
                        everyFilterElementFits = StringUtils.equalsIgnoreCase(
                            value,
                            login.club
                        )
                    }
                    if (StringUtils.equals(key, "eventKey")) {
                        everyFilterElementFits = StringUtils.equals(
                            value,
                            login.eventKey
                        )
                    }
                    // The first failing key rejects the overlay; a key other than the three known
                    // ones keeps the previous key's result, so an unknown first key rejects it.
                    if (!everyFilterElementFits) {
                        return false
                    }
                }
                // Reached after all keys pass; an empty filter map never enters the loop and
                // returns false.
                return everyFilterElementFits
            } else {
                // Overlays that carry a filter are rejected when no login is stored for this
                // meeting.
                return false
            }
        }
        return true
    }

    private fun setHorizontalPicker() {

        val displayWidth = ScreenUtils.getScreenWidth(this)
        val noOfColumns = 2
        // Padding centers the first and last items: if dpToPx(this, 20) gives 60 on a 1080 px
        // screen, each side gets 540 - 60 = 480 px.
        val startOffset = displayWidth / noOfColumns - ScreenUtils.dpToPx(this, 20)
        binding.horizontalPicker.setPadding(startOffset, 0, startOffset, 0)

        // The layout manager reports which item is selected, and that callback is the only place
        // the selected overlay index and the overlay image are updated.
        binding.horizontalPicker.layoutManager = SliderLayoutManager(this).apply {
            callback = object : SliderLayoutManager.OnItemSelectedListener {
                override fun onItemSelected(layoutPosition: Int) {
                    currentPositionOfSelectedOverlay = layoutPosition
                    // The index is stored even when it is -1, but no overlay is loaded for it.
                    if (layoutPosition == -1) {
                        return
                    }
                    // Coil loads the overlay URL into the image view with a crossfade from the
                    // previous image.
                    binding.imageView.load(data[layoutPosition]) {
                        crossfade(true)
                    }
                }
            }
        }
        // Tapping an item scrolls it into the center, where the layout manager can report it as
        // selected.
        binding.horizontalPicker.adapter = SliderAdapter().apply {
            setData(data)
            callback = object : SliderAdapter.Callback {
                override fun onItemClicked(view: View) {
                    binding.horizontalPicker.smoothScrollToPosition(binding.horizontalPicker.getChildAdapterPosition(view))
                }
            }
        }

    }

    /**
     * Runs when a "firstItemLoaded" broadcast arrives on this app's local broadcast manager.
     */
    private val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // select the first overlay once it has been loaded
            if(binding.horizontalPicker.findViewHolderForAdapterPosition(0)!=null){
                val item: RecyclerView.ViewHolder? = binding.horizontalPicker.findViewHolderForAdapterPosition(0)
                // Clicking the item at position 0 triggers the adapter's click callback, which
                // scrolls the picker to that item; when the holder is not yet laid out the
                // broadcast is ignored.
                item!!.itemView.performClick()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            // performClick returns true here, so the volume key is consumed and only takes a photo
            // instead of changing the volume. A held key takes only one photo.
            KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP ->
                if (event.repeatCount == 0) binding.cameraCaptureButton.performClick() else true
            else -> super.onKeyDown(keyCode, event)
        }

    }

    override fun onDestroy() {
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
        super.onDestroy()
    }
}
