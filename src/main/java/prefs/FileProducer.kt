/*
 * produce only builds the path preferences.json under filesDir; it never creates or checks the
 * file.
 */
package prefs

import android.content.Context
import java.io.File

// Kind 0, the only kind, produces the store's preferences file in the context's files directory.
class FileProducer(@JvmField val context: Context, @JvmField val kind: Int) {
    fun produce(): File = File(context.filesDir, "preferences.json")
}
