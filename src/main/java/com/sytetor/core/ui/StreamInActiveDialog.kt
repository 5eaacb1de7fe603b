/*
 * Shows a stream-unavailable alert whose only button dismisses it and posts LoadOnDemand on the
 * default EventBus, leaving any subscriber to load the on-demand content.
 */
package com.sytetor.core.ui

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.sytetor.core.R
import com.sytetor.core.models.LoadOnDemand

import org.greenrobot.eventbus.EventBus

class StreamInActiveDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        activity?.let {

            val builder = AlertDialog.Builder(it)

            return builder.setTitle(R.string.stream_unav_title)
                    .setMessage(R.string.stream_unav_msg)
                    .setPositiveButton(R.string.stream_unav_btn_1) { _, _ ->
                        dismissAllowingStateLoss()
                        EventBus.getDefault().post(LoadOnDemand())
                    }.create()

        }

        // Reached only when the fragment has no attached activity, because the let block above
        // always returns.
        throw IllegalStateException("Activity cannot be null")
    }

}
