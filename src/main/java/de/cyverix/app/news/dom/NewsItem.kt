package de.cyverix.app.news.dom

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.io.Serializable

/**
 * An item for the news list.
 *
 */
data class NewsItem(
        /** Title of the news item. */
        var title: String? = null,
        /** Description, an abstract or complete contents of a news item. */
        var description: String? = null,
        var shortDescription: String? = null,
        var fullDescription: String? = null,
        /** Link attached to the news item. */
        var link: String? = null,
        /** URL of the news item's image representation. */
        var imageUrl: String? = null,
        /* Publication date. */
        var pubdate: String? = null,
        /* Marker for showing a non-news item, which is a category name. */
        var isCategoryNameItem: Boolean = false,
        /* The category name for category separators. */
        var categoryName: String? = null) : Serializable {

    /**
     * Separator item: every news field stays null; only the marker and name are set.
     */
    constructor(isCategoryName: Boolean, categoryName: String?) : this() {
        this.isCategoryNameItem = isCategoryName
        this.categoryName = categoryName
    }

    /** Returns the publication date as {@link Date} object. */
    val pubDateAsDate: Date?
        get() {
            // Tries the numeric form first, e.g. "2013-11-29T13:09:00+0100", then the day-name
            // form; gives null when neither matches.
            return try {
                // A new formatter per call, since SimpleDateFormat is not thread-safe to share.
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(pubdate)
            } catch (e: ParseException) {
                try {
                    // Locale.US so English day and month names such as "Tue" and "Nov" parse on
                    // any device locale.
                    SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZ", Locale.US).parse(pubdate)
                } catch (e2: ParseException) {
                    null
                }

            }

        }

    companion object {
        /** Format for RSS publishing dates, e.g. "2013-11-29T13:09:00+0100". */
        private const val RSS_PUB_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"

        /** Alternative format of pub dates, e.g. "Tue, 12 Nov 2013 03:00:00 +0100". */
        private const val RSS_PUB_DATE_FORMAT_ALT = "EEE, dd MMM yyyy HH:mm:ss ZZZZ"
    }
}
