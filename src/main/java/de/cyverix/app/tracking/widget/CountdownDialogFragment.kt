/*
 * Shows a bottom-sheet countdown whose settings come from a serializable Countdown passed in
 * through newInstance. onAttach keeps the host TrackingActivity for localized strings, and
 * onCreate reads the settings back from the arguments. onCreateView then inflates the layout,
 * applies the colours and texts, and starts the timer. The timer is a public lateinit that is set
 * from outside, so it has to be assigned before onCreateView runs or the countdown never starts.
 * Pressing cancel posts an event on the default EventBus, stops the timer and dismisses the sheet.
 */
package de.cyverix.app.tracking.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import de.cyverix.app.common.dom.Countdown
import de.cyverix.app.databinding.FragmentTrackingCountdownBinding
import de.cyverix.app.tracking.TrackingActivity
import org.greenrobot.eventbus.EventBus

class CountdownDialogFragment : BottomSheetDialogFragment() {

    private lateinit var trackingActivity: TrackingActivity
    private lateinit var countdown: Countdown

    lateinit var timer: CountDownTimer

    lateinit var binding: FragmentTrackingCountdownBinding

    companion object {
        /**
         * The Countdown goes into the fragment arguments, which survive recreation, and onCreate
         * reads it back under the same key.
         */
        fun newInstance(
            countdown: Countdown
        ) =
            CountdownDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(TrackingActivity.KEY_COUNTDOWN_CONFIG, countdown)
                }
            }
    }

    // region lifecycle fun
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is any other activity; initTheme depends on it for
        // getI18Nstring.
        trackingActivity = context as TrackingActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Without arguments, countdown stays unset, and initTheme fails on its first read, so
            // the fragment has to be built through newInstance.
            countdown = it.getSerializable(TrackingActivity.KEY_COUNTDOWN_CONFIG) as Countdown
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTrackingCountdownBinding.inflate(inflater, container, false)
        // initTheme writes into binding, so it must run after the inflate above.
        initTheme()
        startCountdown()

        return binding.root
    }

    // endregion

    // region theming
    private fun initTheme() {
        binding.root.setBackgroundColor(countdown.getColor(0, Color.BLUE))
        binding.countdownText.setTextColor(countdown.getColor(2, Color.WHITE))
        // The configured message holds the two characters backslash and n, which are turned into
        // real line breaks here.
        binding.countdownText.text = trackingActivity.getI18Nstring(countdown.message).replace("\\n", "\n")
        binding.countdownNumber.setTextColor(countdown.getColor(2, Color.WHITE))
        // Shows the starting value, for example 10, before the timer's first tick.
        binding.countdownNumber.text = countdown.startSeconds.toString()
        binding.cancel.setBackgroundColor(countdown.getColor(3, Color.WHITE))
        binding.cancel.strokeColor = ColorStateList.valueOf(countdown.getColor(4, Color.WHITE))
        binding.cancel.setTextColor(countdown.getColor(5, Color.BLACK))
        binding.cancel.text = trackingActivity.getI18Nstring(countdown.button, "*** CANCEL COUNTDOWN ***")
        binding.cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The event is posted before dismissing, whether or not a timer was ever assigned.
                EventBus.getDefault().post("_onCancelCountdown")
                if (this@CountdownDialogFragment::timer.isInitialized) {
                    timer.cancel()
                }
                dismiss()
            }
        })
    }

    // the timer is assigned from outside; start it only once it has been set
    private fun startCountdown() {
        if (this::timer.isInitialized) {
            timer.start()
        }
    }

    // endregion

}
