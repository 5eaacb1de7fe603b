/*
 * Shows a list of verses as rows with a title, a body text, an optional picture loaded with
 * Picasso, and a share button. Each share button stores its row's position in its view tag, and
 * that tag is rewritten on every bind. This lets the single click handler made per view holder
 * find the verse now shown in that row and pass it to clickedListener. A non-zero itemHeight
 * replaces the picture's layout height in every row, and a null verse list shows no rows.
 */
package com.sytetor.core.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sytetor.core.R
import com.sytetor.core.utils.MiscUtils
import com.prinorel.core.network.responses.bible_verse.Verse
import com.squareup.picasso.Picasso

class BibleVerseAdapter(private val context: Context?,
                        private val verses: List<Verse>?,
                        private val itemHeight: Int = 0) :
    RecyclerView.Adapter<BibleVerseAdapter.ViewHolder>() {

    /**
     * Read at click time, not when the holder is made, so a listener set after the adapter is
     * built still gets clicks; while null, taps on share do nothing.
     */
    var clickedListener: VerseClickedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BibleVerseAdapter.ViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context)
                .inflate(R.layout.bible_verse_list_item, parent, false)

        // An itemHeight of 0 keeps the height from the layout
        adapterLayout.findViewById<ImageView>(R.id.verse_image_v).apply {
            (layoutParams)?.apply {
                // The value is in pixels: for example, itemHeight 792 makes every picture 792 px
                // tall, whatever the layout says.
                height = if (itemHeight == 0) height else itemHeight
            }
        }

        adapterLayout.findViewById<ImageView>(R.id.verse_share_imv)
                .setOnClickListener { shareView ->
                    clickedListener?.let { listener ->
                        val verse = verses?.get(shareView.tag as Int)
                        listener.onClicked(verse)
                    }
                }
        return ViewHolder(adapterLayout)
    }

    override fun onBindViewHolder(holder: BibleVerseAdapter.ViewHolder, position: Int) {
        holder.view.findViewById<ImageView>(R.id.verse_share_imv).apply {
            // Recycled holders move to new positions, so the tag must be refreshed here for the
            // share handler to pick the right verse.
            tag = position
        }

        val item = verses?.get(position)
        item?.let {verse ->
            holder.view.findViewById<TextView>(R.id.verse_title_tv).apply {
                text = MiscUtils.stripHtml(verse.title)
            }

            holder.view.findViewById<TextView>(R.id.verse_content_tv).apply {
                text = MiscUtils.stripHtml(verse.content)
            }

            // fit() waits for the ImageView to be measured and scales the picture to its bounds.
            verse.image?.src?.let {imageSource ->
                Picasso.get().load(imageSource).fit().into(holder.view.findViewById<ImageView>(R.id.verse_image_v))
            } ?: holder.view.findViewById<ImageView>(R.id.verse_image_v)?.apply {
                // A row recycled from a verse with a picture drops it, and any load still pending.
                Picasso.get().cancelRequest(this)
                setImageDrawable(null)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so no bind ever reads it.
        return verses?.size ?: 0
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    interface VerseClickedListener {
        fun onClicked(verse: Verse?)
    }
}
