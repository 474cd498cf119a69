package de.cyverix.app.tracking.tutorial

import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.MeetingBaseActivity
import de.cyverix.app.common.dom.TrackingModule
import de.cyverix.app.databinding.ActivityTutorialBinding
import de.cyverix.app.tracking.TrackingActivity

/**
 * Shows the tracking module's tutorial screens as pages before the tracking screen. It is started
 * with the extras MODULE_NAME and PARTICIPANT_ID, which it hands on to TrackingActivity.
 */
class TutorialActivity : MeetingBaseActivity() {
    lateinit var binding: ActivityTutorialBinding

    lateinit var module: TrackingModule

    var participantId: String? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTutorialBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The participant id extra and the tracking module must be set before the pages are
        // built. Missing extras throw.
        participantId = intent.extras!!.getString(AppConstants.INTENT_KEY_PARTICIPANT_ID)
        module = meetingConfig!!.getModuleByName(moduleName) as TrackingModule

        initNavigationDrawer()
        initPager()
    }

    private fun initPager() {
        binding.mainScreen.setBackgroundColor(module.getColor(21, Color.WHITE))
        binding.tutorialTabDots.setSelectedTabIndicatorColor(module.getColor(24, Color.BLACK))
        binding.tutorialTabDots.setTabTextColors(module.getColor(25, Color.LTGRAY), module.getColor(24, Color.BLACK))

        val pageCount = module.content?.tutorialScreens?.size ?: 0
        binding.tutorialPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = pageCount

            override fun getItem(position: Int): Fragment = TutorialPagerFragment.newInstance(module, position)
        }
        // One tab per page serves as the swipe dots.
        binding.tutorialTabDots.setupWithViewPager(binding.tutorialPager)
    }

    fun showNextPage() {
        binding.tutorialPager.currentItem = binding.tutorialPager.currentItem + 1
    }

    /**
     * The tutorial is not shown again for this login; the tracking screen takes its place.
     */
    fun finishTutorial() {
        loginStorage.setTutorialDisabled(meetingId, true)
        val intent = Intent(this, TrackingActivity::class.java)
        intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName)
        intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, participantId)
        startActivity(intent)
        finish()
    }
}
