/*
 * Shows RSS items as rows with a title, a subtitle and a thumbnail; tapping a row passes the
 * item's link to MiscUtils.goWebsite. Each row view stores its current position in its tag on
 * every bind, and the click handler made once per holder reads that tag. The thumbnail is the
 * item's own thumbUrl, or else the imageUrl given to the adapter. If neither is set, the row's
 * picture is cleared.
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
import com.sytetor.core.network.response.rss.RSSItem
import com.sytetor.core.utils.MiscUtils
import com.squareup.picasso.Picasso

import timber.log.Timber

class GenericListAdapter(private val context: Context?,
                         private val imageUrl: String?,
                         private val itemList: List<RSSItem>? = null) :
    RecyclerView.Adapter<GenericListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenericListAdapter.ViewHolder {
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.generic_list_item, parent, false)

        // Items without a link, or a null item list, make the tap do nothing.
        adapterLayout.setOnClickListener {
            val item = itemList?.get(it.tag as Int)
            item?.let {
                it.link?.let {
                    MiscUtils.goWebsite(it)
                }
            }
        }
        return ViewHolder(adapterLayout)
    }

    override fun onBindViewHolder(holder: GenericListAdapter.ViewHolder, position: Int) {
        // Must be refreshed on each bind because recycled rows change position and the click
        // handler reads it.
        holder.view.tag = position
        val item = itemList?.get(position)
        item?.let { rssItem ->

            holder.view.findViewById<TextView>(R.id.item_title_tv).apply {
                text = MiscUtils.stripHtml(rssItem.title)
            }

            holder.view.findViewById<TextView>(R.id.item_subtitle_tv).apply {
                text = rssItem.subtitle
            }

            // The item's own thumbnail wins: an item with no thumbUrl and imageUrl "a.png" loads
            // "a.png", and with both null the thumbnail is cleared below.
            val imageToLoad = rssItem.thumbUrl ?: imageUrl
            Timber.d("%s%s", "${rssItem.title}: ", imageToLoad)
            imageToLoad?.let {imageSource ->
                Picasso.get().load(imageSource).fit().into(holder.view.findViewById<ImageView>(R.id.item_thumbnail_imv))
            } ?: holder.view.findViewById<ImageView>(R.id.item_thumbnail_imv)?.apply {
                // A row recycled from an item with a thumbnail drops it, and any load still pending.
                Picasso.get().cancelRequest(this)
                setImageDrawable(null)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return itemList?.size ?: 0
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
