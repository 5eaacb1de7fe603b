/*
 * Describes a verse's image by two required strings, its source and type.
 */
package com.prinorel.core.network.responses.bible_verse

data class VerseImage(
    val src: String,
    val type: String
)
