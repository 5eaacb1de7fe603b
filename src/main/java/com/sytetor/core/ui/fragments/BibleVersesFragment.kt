/*
 * Loads the verse list once the view exists, shows it in a RecyclerView, and lets the user share a
 * verse's picture together with its text. The list first gets an empty adapter. The network result
 * then replaces it with an adapter whose picture height is two thirds of the list's measured
 * height, and an error hides the list. Sharing needs write storage permission. If that permission
 * is missing, the verse is kept in verseToShare and the permission is asked for. After a grant,
 * onRequestPermissionsResult calls shareVerse again with the kept verse.
 */
package com.sytetor.core.ui.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sytetor.core.R
import com.sytetor.core.network.APIController
import com.sytetor.core.network.response.bible_verse.BibleVerseListContent
import com.sytetor.core.ui.adapters.BibleVerseAdapter
import com.sytetor.core.utils.MiscUtils
import com.sytetor.core.utils.isPermissionGranted
import com.sytetor.core.utils.shareImage
import com.prinorel.core.network.responses.bible_verse.Verse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

import timber.log.Timber

class BibleVersesFragment : BaseFragment(), BibleVerseAdapter.VerseClickedListener {

    /**
     * Set only when sharing is blocked by a missing permission, and read back once the permission
     * is granted.
     */
    private var verseToShare: Verse? = null

    companion object {
        fun newInstance(): BibleVersesFragment {
            return BibleVersesFragment()
        }

        /**
         * Request code that onRequestPermissionsResult matches to know the result belongs to the
         * share request.
         */
        val WRITE_EXTERNAL = 100
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bible_verses, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.bible_verses_list_rcv).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
        }

        requireView().findViewById<RecyclerView>(R.id.bible_verses_list_rcv).apply {
            // An empty adapter gives the list something to lay out until the fetch returns.
            adapter = BibleVerseAdapter(this@BibleVersesFragment.context, emptyList())
        }

        // The fetch runs on the io scheduler, and results arrive on the main thread, where the
        // views are touched.
        mDisposables.add(APIController.getInstance().getBibleVerses()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                object : DisposableObserver<BibleVerseListContent>() {
                    override fun onComplete() {
                    }

                    override fun onNext(content: BibleVerseListContent) {

                        requireView().findViewById<RecyclerView>(R.id.bible_verses_list_rcv).apply {
                            visibility = View.VISIBLE
                        }

                        requireView().findViewById<RecyclerView>(R.id.bible_verses_list_rcv).apply {
                            // For example, a list measured at 1200 px gives pictures 792 px tall;
                            // if the list is not measured yet, the height is 0 and the adapter
                            // keeps the layout's height.
                            adapter = BibleVerseAdapter(this@BibleVersesFragment.context, content.verses, (requireView().findViewById<RecyclerView>
                                (R.id.bible_verses_list_rcv).measuredHeight * .66).toInt())
                            .apply {
                                // The fragment receives share taps through onClicked.
                                clickedListener = this@BibleVersesFragment
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        requireView().findViewById<RecyclerView>(R.id.bible_verses_list_rcv).apply {
                            // The list is hidden on failure, and the error is logged.
                            visibility = View.GONE
                        }
                        Timber.e(e)
                    }
                })
        )
    }

    override fun onClicked(verse: Verse?) {
        shareVerse(verse)
    }

    private fun shareVerse(verse: Verse?) {
        if (checkIfPermissionGranted()) {
            // A null verse, or a verse without a picture, shares nothing.
            if (verse != null) {
                verse.image?.let { image ->
                    shareImage(WeakReference(context),
                            image.src,
                            MiscUtils.stripHtml(verse.content), MiscUtils.stripHtml(verse.title))
                }
            }
        } else {
            // The permission dialog is already being shown at this point, so the kept verse waits
            // for its result.
            verseToShare = verse
        }
    }

    private fun checkIfPermissionGranted(): Boolean {
        activity?.apply {
            // When the permission is already granted, this returns true without asking.
            return if (isPermissionGranted(this@apply, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                true
            } else {
                // Asked through the fragment, so the result comes back to this fragment.
                this@BibleVersesFragment.requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        WRITE_EXTERNAL)
                false
            }
        }
        // Reached only when the fragment has no activity; no request is made, so a verse kept in
        // verseToShare is not retried.
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            WRITE_EXTERNAL -> {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.isNotEmpty() &&
                                grantResults[0] == PackageManager.PERMISSION_GRANTED)
                ) {
                    // On this second call the permission is granted, so the kept verse is shared.
                    shareVerse(verseToShare)
                } else {
                    // Shown when the request is denied or cancelled; the verse is not shared.
                    Toast.makeText(activity, "You need to grant permissions to share verses.", Toast.LENGTH_SHORT)
                            .show()
                }
            }
        }
    }
}
