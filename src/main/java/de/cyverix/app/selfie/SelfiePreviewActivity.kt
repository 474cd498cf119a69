/*
 * Lets the user review a captured photo under an overlay picked from a carousel, mirror it, and
 * turn the result into one saved image for the share screen. onCreate reads the photo URI, overlay
 * URLs and preselected position from the intent, styles the screen from the module, and wires the
 * buttons. The carousel's layout manager reports the centered item when scrolling stops, which
 * updates currentPositionOfSelectedOverlay and loads that overlay over the photo view.
 * confirmPhoto later reads that position and the flipped flag to redraw the same combination into
 * a bitmap. It writes that bitmap to a file off the main thread.
 */
package de.cyverix.app.selfie

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.load
import coil.request.ImageRequest
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.SelfieModule
import de.cyverix.app.common.util.ScreenUtils
import de.cyverix.app.databinding.ActivitySelfiePreviewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Shows the photo from "imageUri" under the overlay chosen in the carousel ("overlays", preselected
 * by "currentPositionOfSelectedOverlay", -1 for none). The photo can be mirrored. Confirming saves
 * photo and overlay as one JPEG in the app's Pictures directory and opens SelfieShareActivity with
 * its FileProvider URI (a file:// URI may not leave the app).
 */
class SelfiePreviewActivity : MeetingBaseActivity() {

    private lateinit var binding: ActivitySelfiePreviewBinding
    private lateinit var module: SelfieModule
    private lateinit var imageUri: Uri
    /**
     * Overlay URLs in carousel order; carousel positions and currentPositionOfSelectedOverlay are
     * indexes into this list.
     */
    private val data = ArrayList<String>()
    /**
     * -1 means no overlay; confirmPhoto turns any index outside the list into no overlay through
     * getOrNull.
     */
    private var currentPositionOfSelectedOverlay: Int = -1
    /**
     * Shared by the preview's scaleX and confirmPhoto, so the saved image is mirrored exactly when
     * the preview is.
     */
    private var flipped = false

    override fun getScreenName(): String = "Photoshare"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelfiePreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The cast throws if the module is missing or of another type.
        module = meetingConfig?.getModuleByName(moduleName) as SelfieModule
        imageUri = Uri.parse(intent.getStringExtra("imageUri"))
        // Without the extra the list stays empty, so the carousel has no items and no overlay is
        // ever drawn.
        intent.getStringArrayListExtra("overlays")?.let { data.addAll(it) }
        currentPositionOfSelectedOverlay = intent.getIntExtra("currentPositionOfSelectedOverlay", -1)
        initTheme()

        // Coil loads the photo into the view asynchronously; the bitmap used for saving is loaded
        // again in confirmPhoto.
        binding.imageView.load(imageUri)

        binding.flipButton.setOnClickListener {
            flipped = !flipped
            // Only the view is mirrored; the photo bitmap is not, so confirmPhoto applies the same
            // flip on its canvas.
            binding.imageView.scaleX = if (flipped) -1f else 1f
        }

        binding.confirmButton.setOnClickListener { v: View ->
            v.isEnabled = false
            // The button was disabled just before, so a second tap cannot start a second
            // composition while one runs; confirmPhoto enables it again on failure or after
            // starting the share screen.
            confirmPhoto()
        }

        binding.backButton.setOnClickListener {
            super.onBackPressed()
        }

        setHorizontalPicker()
        // The range check rejects both -1 and a position past the list, e.g. 3 with two overlays;
        // then nothing is preselected and no overlay is shown.
        if (currentPositionOfSelectedOverlay in data.indices) {
            binding.horizontalPicker.scrollToPosition(currentPositionOfSelectedOverlay)
            showOverlay(currentPositionOfSelectedOverlay)
        }
    }

    private fun initTheme() {
        binding.mainView.setBackgroundColor(module.getColor(3, Color.GRAY))
        binding.carouselBackground.setBackgroundColor(module.getColor(8, Color.RED))
        binding.topBar.setBackgroundColor(module.getColor(12, Color.BLUE))
        binding.backButton.drawable.setTint(module.getColor(13, Color.WHITE))

        binding.helpText.text = getI18Nstring(I18N.Key.PHOTOSHARING_MESSAGE_CONFIRMPHOTO)
        binding.helpText.setTextColor(module.getColor(13, Color.WHITE))

        val shape = GradientDrawable()
        shape.mutate()
        shape.setStroke(AppUtils.convertDpToPixel(2), module.getColor(9, Color.BLACK))
        binding.imageView2.background = shape

        binding.flipButton.text = getI18Nstring(I18N.Key.PHOTOSHARING_BUTTON_FLIP)
        binding.flipButton.setBackgroundColor(module.getColor(23, Color.WHITE))
        binding.confirmButton.text = getI18Nstring(I18N.Key.PHOTOSHARING_BUTTON_CONFIRMPHOTO)
        binding.confirmButton.setBackgroundColor(module.getColor(23, Color.WHITE))

        setStatusBarColor(module.getColor(5, Color.LTGRAY), false)

        // Same border handling as the camera screen: smaller devices get less black area.
        if (resources.displayMetrics.xdpi.toInt() < 450) {
            binding.frameLayout.setPadding(135, 150, 135, 50)
            // post runs after layout, when frameLayout.height holds the measured value; the new
            // layout params keep the full width and take 50 pixels off that height.
            binding.frameLayout.post {
                binding.frameLayout.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, binding.frameLayout.height - 50)
            }
            binding.carouselBackground.setPadding(0, 0, 0, 0)
        } else {
            binding.borderSmallDevices.visibility = View.GONE
        }
    }

    private fun setHorizontalPicker() {
        // The same carousel as on the camera screen, so a position names the same overlay here.
        val startOffset = ScreenUtils.getScreenWidth(this) / 2 - ScreenUtils.dpToPx(this, 20)
        binding.horizontalPicker.setPadding(startOffset, 0, startOffset, 0)

        binding.horizontalPicker.layoutManager = SliderLayoutManager(this).apply {
            callback = object : SliderLayoutManager.OnItemSelectedListener {
                override fun onItemSelected(layoutPosition: Int) {
                    // Stores -1 as well, which confirmPhoto treats as no overlay.
                    currentPositionOfSelectedOverlay = layoutPosition
                    if (layoutPosition != -1) {
                        showOverlay(layoutPosition)
                    }
                }
            }
        }
        binding.horizontalPicker.adapter = SliderAdapter().apply {
            setData(data)
            callback = object : SliderAdapter.Callback {
                override fun onItemClicked(view: View) {
                    // A tap only scrolls the item to the middle; the selection itself comes from
                    // the layout manager's callback once scrolling stops.
                    binding.horizontalPicker.smoothScrollToPosition(binding.horizontalPicker.getChildAdapterPosition(view))
                }
            }
        }
    }

    private fun showOverlay(position: Int) {
        // Loads asynchronously and fades the new overlay in over the view's current image.
        binding.imageViewOverlay.load(data[position]) {
            crossfade(true)
        }
    }

    /**
     * Draws the photo (mirrored if flipped) and the chosen overlay stretched over it into one
     * bitmap, saves it as JPEG and hands it to the share screen.
     */
    private fun confirmPhoto() {
        // Read before launching, so the composition uses the overlay selected at the moment of the
        // tap.
        val overlayUrl = data.getOrNull(currentPositionOfSelectedOverlay)
        // lifecycleScope runs on the main thread and is cancelled when the activity is destroyed;
        // only the file write moves to the IO dispatcher.
        lifecycleScope.launch {
            val file = try {
                val photo = loadBitmap(imageUri)
                // The output has the photo's size, so the saved JPEG keeps the photo's resolution.
                val composed = Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(composed)
                canvas.save()
                if (flipped) {
                    // Scaling by -1 around the center mirrors in place, e.g. for a 1000px wide
                    // photo the pivot is 500, so x = 0 lands at 1000; save and restore keep the
                    // flip off the overlay.
                    canvas.scale(-1f, 1f, photo.width / 2f, photo.height / 2f)
                }
                canvas.drawBitmap(photo, 0f, 0f, null)
                canvas.restore()
                if (overlayUrl != null) {
                    val overlay = loadBitmap(overlayUrl)
                    // The overlay is stretched to the photo's exact size whatever its aspect
                    // ratio; the filter flag smooths the scaling.
                    canvas.drawBitmap(Bitmap.createScaledBitmap(overlay, photo.width, photo.height, true), 0f, 0f, null)
                }
                withContext(Dispatchers.IO) { save(composed) }
            } catch (e: Exception) {
                // Any load, draw or write error ends here: the button is enabled again for another
                // try and no share screen opens.
                Log.e("SELFIE-PRL-713", "Could not compose the photo: " + e.message, e)
                binding.confirmButton.isEnabled = true
                return@launch
            }

            val intent = Intent(this@SelfiePreviewActivity, SelfieShareActivity::class.java)
            // The authority must match the app's declared FileProvider; getUriForFile throws if
            // the file lies outside the paths that provider shares.
            intent.putExtra("imageUri", FileProvider.getUriForFile(this@SelfiePreviewActivity, "$packageName.fileprovider", file).toString())
            intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
            startActivity(intent)
            // Enabled again because this screen stays on the back stack, so returning lets the
            // user confirm another version.
            binding.confirmButton.isEnabled = true
        }
    }

    /** Software bitmaps only, because they are drawn onto a software canvas. */
    private suspend fun loadBitmap(data: Any): Bitmap {
        // data may be a Uri or a URL string; Coil resolves either the same way.
        val request = ImageRequest.Builder(this).data(data).allowHardware(false).build()
        val drawable = Coil.imageLoader(this).execute(request).drawable
            ?: throw IllegalStateException("Could not load $data")
        // toBitmap returns a bitmap drawable's own bitmap or draws the drawable into a new one at
        // its intrinsic size.
        return drawable.toBitmap()
    }

    private fun save(bitmap: Bitmap): File {
        // Uses the same name format as SelfieActivity; Locale.US keeps the digits ASCII whatever
        // the device language.
        val name = SimpleDateFormat(SelfieActivity.FILENAME_FORMAT, Locale.US).format(System.currentTimeMillis())
        // The app's own external Pictures directory needs no storage permission.
        val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "$name.jpg")
        // JPEG at quality 95; use closes the stream even if compress throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file
    }
}
