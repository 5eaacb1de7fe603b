/*
 * Lets the user pick a duration in hours, minutes and seconds, starts a sleep timer in the shared
 * SleepTimerHelper and shows a countdown while it runs. Starting stores an absolute deadline in
 * the helper. While the fragment is resumed it is registered as the helper's Callback, whose
 * update() and sleepTimerTimedOut() overrides either redraw the countdown or restore the pickers.
 * The start/cancel button's text doubles as the state: update() sets it to CANCEL and hides the
 * pickers, and reset() sets it back to START and shows them.
 */
package com.sytetor.core.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast

import com.sytetor.core.R
import com.sytetor.core.utils.SleepTimerHelper

import java.util.concurrent.TimeUnit

class SleepTimerFragment : BaseFragment(), SleepTimerHelper.Callback {
    companion object {
        fun newInstance(): SleepTimerFragment {
            return SleepTimerFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sleep_timer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.start_cancel_sleep_timer_btn)
            .setOnClickListener { btn ->
                run {
                    val btnTV: Button = btn as Button
                    // The branch goes by the button's visible text, so it must match the literals
                    // written in update() and reset() exactly; any other text makes a click do
                    // nothing.
                    if (btnTV.text.equals("START")) {
                        startSleepTimer()
                    } else if (btnTV.text.equals("CANCEL")) {
                        cancel()
                    }
                }
            }

        // Hours stop at 10 while minutes and seconds go up to 60, so the largest pickable span is
        // 10 h 60 min 60 s, about 11 h 1 min.
        requireView().findViewById<NumberPicker>(R.id.hour_picker).apply {
            minValue = 0
            maxValue = 10
            // Each picker change redraws the label from all three current values.
            setOnValueChangedListener { picker, oldVal, newVal -> updateCountdownLabel() }
        }

        requireView().findViewById<NumberPicker>(R.id.min_picker).apply {
            minValue = 0
            maxValue = 60
            setOnValueChangedListener { picker, oldVal, newVal -> updateCountdownLabel() }
        }

        requireView().findViewById<NumberPicker>(R.id.sec_picker).apply {
            minValue = 0
            maxValue = 60
            setOnValueChangedListener { picker, oldVal, newVal -> updateCountdownLabel() }
        }
    }

    /**
     * Prints the raw picker values without normalising them, so 0 h 60 min 0 s shows as 00:60:00.
     */
    private fun updateCountdownLabel() {
        val label = requireView().findViewById<TextView>(R.id.sleep_countdown_tv)
        label?.let {
            label.text =
                String.format(
                    "%02d:%02d:%02d",
                    requireView().findViewById<NumberPicker>(R.id.hour_picker).value,
                    requireView().findViewById<NumberPicker>(R.id.min_picker).value,
                    requireView().findViewById<NumberPicker>(R.id.sec_picker).value,
                )
        }
    }

    override fun onFragmentResumed() {
        // Registering here and clearing in onFragmentPaused keeps the helper from calling
        // update(), which relies on requireView(), while the fragment is paused.
        SleepTimerHelper.callback = this

        // The helper keeps a deadline, so the time left is worked out from it.
        if (SleepTimerHelper.sleepTimeoutMillis > 0L) {
            update(SleepTimerHelper.sleepTimeoutMillis - System.currentTimeMillis())
        }
    }

    override fun onFragmentPaused() {
        SleepTimerHelper.callback = null
    }

    private fun startSleepTimer() {
        // Sums the pickers in milliseconds; for example, 1 h 2 min 5 s gives 3,600,000 + 120,000 +
        // 5,000 = 3,725,000 ms.
        val timeInMillis = TimeUnit.HOURS.toMillis(
            requireView().findViewById<NumberPicker>(R.id.hour_picker).value.toLong()
        ) +
                TimeUnit.MINUTES.toMillis(
                    requireView().findViewById<NumberPicker>(R.id.min_picker).value.toLong()
                ) +
                TimeUnit.SECONDS.toMillis(
                    requireView().findViewById<NumberPicker>(R.id.sec_picker).value.toLong()
                )

        // A zero span starts nothing and only shows a toast.
        if (timeInMillis == 0L) {
            Toast.makeText(context, "Please pick a time", Toast.LENGTH_SHORT).show()
        } else {
            // The deadline is now plus the span, so a 3,725,000 ms span set at time T ends at T +
            // 3,725,000.
            SleepTimerHelper.sleepTimeoutMillis = System.currentTimeMillis() + timeInMillis
            SleepTimerHelper.initSleepTimerRunnable()
        }
    }

    /**
     * Switches the screen to countdown mode and prints the remaining time, taking each unit as
     * what is left after the larger ones. The pickers cannot produce more than about 11 h, which
     * stays under the 12 h cutoff.
     */
    override fun update(timeRemaining: Long) {
        // Ignore remaining times above 12 hours
        if (timeRemaining > TimeUnit.HOURS.toMillis(12)) {
            return
        }

        requireView().findViewById<LinearLayout>(R.id.time_picker_rl).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.sleep_countdown_tv).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.start_cancel_sleep_timer_btn).text = "CANCEL"
        requireView().findViewById<TextView>(R.id.sleep_countdown_tv)?.let {
            // For 3,725,000 ms, toHours gives 1; toMinutes gives 62, and minus 60 leaves 2;
            // toSeconds gives 3725, and minus 62 × 60 = 3720 leaves 5. The label reads 01:02:05.
            it.text =
                String.format(
                    "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(timeRemaining),
                    TimeUnit.MILLISECONDS.toMinutes(timeRemaining) - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(timeRemaining)
                    ),
                    TimeUnit.MILLISECONDS.toSeconds(timeRemaining) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(timeRemaining)
                    )
                )
        }
    }

    /**
     * The pickers are restored first and the helper is cancelled after; cancel() does the same two
     * steps in the opposite order.
     */
    override fun sleepTimerTimedOut() {
        reset()
        SleepTimerHelper.cancel()
    }

    private fun cancel() {
        SleepTimerHelper.cancel()
        reset()
    }

    /**
     * Returns the screen to picking mode with every picker at zero, and hides the countdown label
     * after setting it to 00:00.
     */
    private fun reset() {
        requireView().findViewById<Button>(R.id.start_cancel_sleep_timer_btn).text = "START"
        requireView().findViewById<LinearLayout>(R.id.time_picker_rl).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.sleep_countdown_tv).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.sleep_countdown_tv)?.text = "00:00"
        requireView().findViewById<NumberPicker>(R.id.hour_picker).value = 0
        requireView().findViewById<NumberPicker>(R.id.min_picker).value = 0
        requireView().findViewById<NumberPicker>(R.id.sec_picker).value = 0
    }
}
