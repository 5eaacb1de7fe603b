/*
 * Shows the donate screen and opens the URL from the donate_url string resource when the give-now
 * view is tapped. The listener is set in onViewCreated, after the layout has been inflated,
 * because that is when the view first exists.
 */
package com.sytetor.core.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sytetor.core.R
import com.sytetor.core.utils.MiscUtils

class DonateFragment : BaseFragment() {

    companion object {
        fun newInstance(): DonateFragment {
            return DonateFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_donate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The tap target is a TextView, so any view with this id gets the click.
        requireView().findViewById<TextView>(R.id.btn_give_now).setOnClickListener {
            MiscUtils.goWebsite(getString(R.string.donate_url))
        }
    }
}
