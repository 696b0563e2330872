/*
 * Robolectric tests that drive DispatchHandler against Android services on a real application
 * context: connectivity transports, localized strings, a content-provider font query, a file
 * channel and a database open helper. The network cases build NetworkCapabilities through the
 * capabilities helper, so each test decides exactly which transports and whether the internet
 * capability the handler sees. The font test registers FontsProvider under the authority
 * fonts.test before the handler is built, and closes both cursor and handler afterwards. The
 * open-helper tests pair ConfigRecord inputs with handlers to check both where the database lands
 * and which arguments are refused.
 */
package app.platform

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import holders.Holder
import java.io.File
import locale.LocalizedStrings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import dbhelper.DatabaseHelper
import records.ConfigRecord
import services.FontsProvider

@RunWith(RobolectricTestRunner::class)
class DeviceTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds capabilities with the internet capability only when internet is true and with each
     * given transport added in order; leaving internet off is what lets a transport still come out
     * as "none".
     */
    private fun capabilities(internet: Boolean, vararg transports: Int): NetworkCapabilities {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (internet) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        transports.forEach { shadowOf(capabilities).addTransportType(it) }
        return capabilities
    }

    @Test
    fun activeNetworkTypesComeFromItsCapabilities() {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        // Ties the built capabilities to the manager's active network, the network whose types the
        // handler built from this manager is expected to report.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities(true, 1, 4))
        assertEquals(listOf("wifi", "vpn"), DispatchHandler(manager, 0).getActiveNetworkTypes())
    }

    @Test
    fun transportNamesKeepTheirOrderAndFallBack() {
        // Five transport types go in and exactly five names come out, in the order listed here and
        // not in the order they were added.
        assertEquals(
            listOf("wifi", "ethernet", "vpn", "mobile", "bluetooth"),
            DispatchHandler.transportNames(capabilities(true, 2, 0, 4, 3, 5))
        )
        // A transport with no name of its own still yields a one-item list, "other", never an
        // empty list.
        assertEquals(listOf("other"), DispatchHandler.transportNames(capabilities(true, 8)))
        assertEquals(listOf("none"), DispatchHandler.transportNames(capabilities(false, 1)))
        // Null capabilities give the same "none" as capabilities without internet, not an
        // exception.
        assertEquals(listOf("none"), DispatchHandler.transportNames(null))
    }

    @Test
    fun localizedStringFollowsTheTag() {
        val strings = DispatchHandler(LocalizedStrings(context), 0)
        // The tag picks the language: "fr" gives the French text, while "en_US" and a null tag
        // both give the default.
        assertEquals("Plateforme", strings.getLocalizedString("app_name", "fr"))
        assertEquals("Platform", strings.getLocalizedString("app_name", "en_US"))
        assertEquals("Platform", strings.getLocalizedString("app_name", null))
        // An unknown key gives null, not an exception or an empty string.
        assertNull(strings.getLocalizedString("missing", "fr"))
    }

    @Test
    fun fontsQueryAsksTheProvider() {
        val provider = Robolectric.setupContentProvider(FontsProvider::class.java, "fonts.test")
        provider.fonts.add(mapOf("name" to "Serif", "_id" to 1L))
        provider.fonts.add(mapOf("name" to "Mono", "_id" to 2L))
        val query = DispatchHandler(context, Uri.parse("content://fonts.test"))
        // Asks only for the "_id" column with "Mono" as the selection argument; FontsProvider
        // answers only the selection "query = ?" and keeps the fonts whose name equals the first
        // argument.
        val cursor = query.queryFonts(Uri.parse("content://fonts.test/file"), arrayOf("_id"), arrayOf("Mono"))!!
        cursor.moveToFirst()
        // Packs row count and first id into one list: one row, with id 2, shows that only Mono
        // matched, not Serif with id 1.
        assertEquals(listOf(1L, 2L), listOf(cursor.count.toLong(), cursor.getLong(0)))
        cursor.close()
        query.close()
        val none = DispatchHandler(context, Uri.parse("content://absent"))
        // An authority with no registered provider gives a null cursor rather than an exception.
        assertNull(none.queryFonts(Uri.parse("content://absent/file"), null, arrayOf("Mono")))
        none.close()
    }

    @Test
    fun fileChannelReadsTheFile() {
        val file = File(context.filesDir, "upload.bin").apply { writeText("payload") }
        // "payload" is seven bytes in UTF-8, so a channel size of 7 shows that e() opens this very
        // file.
        assertEquals(7L, DispatchHandler(file, 0).e().size())
    }

    @Test
    fun openHelperKeepsItsDatabaseInTheNoBackupDirectory() {
        val factory = DispatchHandler(context, 0)
        // Holder(null, null) is used only as a non-null callback; its contents are never looked at
        // here.
        val helper = factory.createOpenHelper(ConfigRecord(context, "app.db", Holder(null, null), false))
        // Opening the writable database creates the file, so its path shows where the helper put
        // it.
        val path = (helper as DatabaseHelper).writableDatabase.path
        // The expected directory is noBackupFilesDir, not the default databases directory.
        assertEquals(File(context.noBackupFilesDir, "app.db").path, path)
    }

    @Test
    fun openHelperNeedsCallbackContextAndName() {
        val callback = Holder(null, null)
        // Each record/handler pair lacks exactly one thing: a null callback, a handler built with
        // a null context, or an empty database name; zip pairs each case with the word its error
        // must name.
        listOf(
            ConfigRecord(context, "a.db", null, true) to DispatchHandler(context, 0),
            ConfigRecord(context, "a.db", callback, true) to DispatchHandler(null, 0),
            ConfigRecord(context, "", callback, true) to DispatchHandler(context, 0)
        ).zip(listOf("callback", "context", "database name")).forEach { (case, missing) ->
            val error = assertThrows(IllegalArgumentException::class.java) { case.second.createOpenHelper(case.first) }
            // All three cases throw the same exception type, so only the message tells which check
            // fired.
            assertTrue(error.message!!.contains(missing))
        }
    }
}
