/*
 * Keeps a Context; parseLocale turns underscores into hyphens, so "en_US" parses like the tag
 * "en-US".
 */
package locale

import android.content.Context
import java.util.Locale

class LocalizedStrings(@JvmField val context: Context) {
    companion object {
        /** The locale of a tag such as "fr", "en-US" or "en_US". */
        @JvmStatic
        fun parseLocale(tag: String): Locale = Locale.forLanguageTag(tag.replace('_', '-'))
    }
}
