/*
 * Shows a configured web page in a WebView, with a themed toolbar and the navigation drawer.
 * onCreate inflates the layout and looks up this screen's WebviewModule by moduleName. It then
 * sets up the action bar and calls initTheme and loadUrl, both of which read that module. loadUrl
 * prefers a localized URL key over the plain link.
 */
package de.cyverix.app.webview

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.WebviewModule
import de.cyverix.app.databinding.ActivityWebviewBinding
import de.cyverix.app.databinding.ToolbarBinding
import org.apache.commons.lang3.StringUtils

class WebviewActivity : MeetingBaseActivity() {

    private lateinit var binding: ActivityWebviewBinding
    private lateinit var toolbarBinding: ToolbarBinding

    private lateinit var module: WebviewModule

    override fun getScreenName(): String = "WebView"

    private fun initTheme() {
        binding.root.setBackgroundColor(module.getColor(colorIndex = 7, defaultValue = Color.LTGRAY))
        // Colour index 4 is used for both the toolbar and the status bar, so the two always match.
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(module.getColor(colorIndex = 4, defaultValue = Color.LTGRAY)))
        // If there is no translation, the raw caption is wrapped, for example "Agenda" becomes
        // "*** Agenda ***".
        toolbarBinding.toolbarTitle.text = getI18Nstring(module.captionTile, "*** %s ***".format(module.captionTile))
        toolbarBinding.toolbarTitle.setTextColor(module.getColor(colorIndex = 13, defaultValue = Color.DKGRAY))
        setStatusBarColor(module.getColor(colorIndex = 4, defaultValue = Color.LTGRAY), module.lightStatusbar)
    }

    private fun loadUrl() {
        var linkUrl = module.link
        // A non-blank linkStr is treated as a translation key, and the resolved text replaces
        // link.
        if (StringUtils.isNotBlank(module.linkStr)) {
            linkUrl = getI18Nstring(module?.linkStr)
        }

        Log.d("MIKA-PRL-713", "Loading URL: $linkUrl")
        binding.webview.settings.javaScriptEnabled = true
        // A null URL is passed as an empty string.
        binding.webview.loadUrl(linkUrl?: "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWebviewBinding.inflate(layoutInflater)
        // bind looks up the toolbar views inside the layout that was just inflated, instead of
        // inflating them a second time.
        toolbarBinding = ToolbarBinding.bind(binding.root)

        setContentView(binding.root)
        // The module has to be a WebviewModule, and it must be set before initTheme and loadUrl
        // read it below.
        module = meetingConfig?.getModuleByName(moduleName) as WebviewModule

        setSupportActionBar(toolbarBinding.toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        initNavigationDrawer()
        initTheme()
        loadUrl()
    }
}
