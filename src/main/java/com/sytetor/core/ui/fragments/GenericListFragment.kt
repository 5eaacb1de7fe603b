/*
 * Instances must be made through newInstance, which stores the feed URL in the arguments under
 * API_URL_KEY. onViewCreated reads the URL back with requireArguments, so a fragment built with
 * the bare constructor throws there. The list starts with an empty adapter. The single fetch
 * result then replaces it with an adapter that uses the channel's image as the fallback thumbnail,
 * and an error hides the list.
 */
package com.sytetor.core.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sytetor.core.R
import com.sytetor.core.network.APIController
import com.sytetor.core.network.response.rss.RSSListContent
import com.sytetor.core.ui.adapters.GenericListAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

/**
 * Shows the items of the RSS feed given to newInstance; tapping an item opens its link.
 */
class GenericListFragment : BaseFragment() {

    companion object {
        /**
         * The same key is used to write the URL in newInstance and to read it in onViewCreated.
         */
        private const val API_URL_KEY = "apiUrl"

        fun newInstance(url: String): GenericListFragment {

            // The URL goes into the arguments rather than a field, so it survives when the
            // fragment is recreated.
            return GenericListFragment().apply { arguments = Bundle().apply { putString(API_URL_KEY, url) } }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gen_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.list_rcv).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
        }

        requireView().findViewById<RecyclerView>(R.id.list_rcv).apply {
            // There is no fallback image and no items until the fetch completes.
            adapter = GenericListAdapter(this@GenericListFragment.context, null, emptyList())
        }

        // The Single delivers exactly one result or one error; the subscription is kept in
        // mDisposables.
        mDisposables.add(APIController.getInstance().getRssList(requireArguments().getString(API_URL_KEY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                        object : DisposableSingleObserver<RSSListContent>() {
                            override fun onError(e: Throwable) {
                                Timber.e(e)
                                requireView().findViewById<RecyclerView>(R.id.list_rcv).apply {
                                    visibility = View.GONE
                                }
                            }

                            override fun onSuccess(response: RSSListContent) {
                                Timber.d("onSuccess")
                                // A response without a channel changes nothing, so the empty list
                                // stays as it is.
                                response.channel?.let { channel ->
                                    requireView().findViewById<RecyclerView>(R.id.list_rcv).apply {
                                        visibility = View.VISIBLE
                                    }

                                    requireView().findViewById<RecyclerView>(R.id.list_rcv).apply {
                                        // The channel's image URL becomes the thumbnail for any
                                        // item that has no thumbUrl of its own.
                                        adapter = GenericListAdapter(this@GenericListFragment.context, channel.image?.url, channel.itemList)
                                    }
                                }
                            }
                        })
        )
    }
}
