/*
 * Shared attribution helpers for elapsed time, link delivery, strings and the app set id fetch
 * time; handleLink ties them to the last Tracker made.
 */
package attribution

import android.net.Uri
import links.LinkData

object SdkUtils {
    @JvmField
    val logger = SdkLogger("SdkUtils")

    // When the app set id was fetched; -1.0 records a failed fetch.
    @Volatile
    @JvmField
    var appSetIdTime = 0.0

    /** Whole seconds since [timeMillis]. */
    @JvmStatic
    fun elapsedSince(timeMillis: Long): Long = (System.currentTimeMillis() - timeMillis) / 1000

    /** Hands the link to the app's handler, when there is one. */
    @JvmStatic
    fun handleLink(link: LinkData) {
        // A Tracker must already exist, since instance is lateinit; a null ddlHandler drops the
        // link.
        Tracker.instance.config.ddlHandler?.invoke(link)
    }

    @JvmStatic
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()

    /** The deep link that a resolved link carries in its "_dl" query parameter, or null. */
    @JvmStatic
    fun linkFromUri(uri: Uri): String? = uri.getQueryParameter("_dl")

    /**
     * For example, IllegalStateException("no id") gives "java.lang.IllegalStateException: no id".
     */
    @JvmStatic
    fun describe(e: Throwable): String = "${e.javaClass.name}: ${e.message}"
}
