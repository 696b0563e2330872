/*
 * Queries font rows at a content Uri, giving a Cursor or null.
 */
package provider

import android.database.Cursor
import android.net.Uri

interface ContentQuery {
    fun queryFonts(fontFileUri: Uri, projection: Array<out String>?, queryArgs: Array<out String>?): Cursor?

    fun close()
}
