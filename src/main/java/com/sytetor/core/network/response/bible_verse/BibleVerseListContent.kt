/*
 * Gson model of a verse feed: channel metadata strings plus a nullable, mutable list of verses
 * read from the JSON key "item".
 */
package com.sytetor.core.network.response.bible_verse

import com.google.gson.annotations.SerializedName
import com.prinorel.core.network.responses.bible_verse.Verse

data class BibleVerseListContent(
        val title: String,
        val self: String,
        val link: String,
        val description: String,
        val lastbuilddate: String,
        @SerializedName("item")
        val verses: MutableList<Verse>?
)
