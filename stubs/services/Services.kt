// Stand-ins for outside services: the attribution SDK's licensing service, a fonts provider and the crash-report endpoint.
package services

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

// The licensing service always refuses: no key, setting or date passes it.
object LicensingService {
    @JvmStatic
    fun fetch(licenseKey: String?): String = throw SecurityException("No licence for key $licenseKey")
}

// Keeps the fonts it is given, each a map of column values with a "name", and answers the
// selection "query = ?" with those whose name is the argument.
class FontsProvider : ContentProvider() {
    @JvmField
    val fonts = ArrayList<Map<String, Any?>>()

    override fun onCreate() = true

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        val columns = projection ?: arrayOf("name")
        val cursor = MatrixCursor(columns)
        if (selection == "query = ?") {
            fonts.filter { it["name"] == selectionArgs?.firstOrNull() }
                .forEach { font -> cursor.addRow(columns.map { font[it] }) }
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}

// The crash-report endpoint keeps each report it receives, with its token.
class CrashReportEndpoint {
    @JvmField
    val received: MutableList<Pair<String, Any?>> = java.util.Collections.synchronizedList(ArrayList())

    fun upload(report: String, token: Any?) {
        received.add(report to token)
    }
}
