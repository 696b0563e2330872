/*
 * Robolectric tests for the DispatchHandler roles that answer outside callbacks: the hover delay
 * of a cascading menu, a billing offer result, Play services connection callbacks, consent text,
 * debug logging and the handoff of an upload result. The menu tests run on the main looper and
 * advance its clock by hand, so the exact delay before a submenu opens can be checked to the
 * millisecond. The other tests build the library-shaped objects themselves and read their public
 * fields (d, state, outcome) to see what the handler passed on.
 */
package app.platform

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.util.Log
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.internal.a_2
import com.google.android.gms.common.internal.BaseGmsClient
import com.google.android.gms.measurement.internal.MeasurementLog
import com.google.android.gms.measurement.internal.zzib
import com.google.android.gms.measurement.internal.zzjj
import com.google.android.gms.measurement.internal.zzjr
import com.google.android.gms.measurement.internal.zzpf
import consent.ConsentSource
import java.time.Duration
import java.util.EnumMap
import menu.CascadingPopup
import menu.MenuEntry
import menu.MenuInfo
import menu.MenuModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import result.ResultData

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    @Test
    fun hoveredItemOpensItsSubmenuAfter200ms() {
        val root = MenuModel(true)
        val shown = MenuModel(true)
        val submenu = MenuModel(false)
        val popup = CascadingPopup(Handler(Looper.getMainLooper()))
        // The order root then shown matters: after the hover fires, root must stay open while the
        // other listed menu closes.
        popup.infos.add(MenuInfo(root))
        popup.infos.add(MenuInfo(shown))
        val hover = DispatchHandler(popup, 0)
        hover.scheduleDelayedTask(root, MenuEntry(true, submenu))
        // At 199 ms nothing has run yet, so the previously shown menu is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199))
        assertTrue(shown.isOpen)
        // The one extra millisecond reaches 200 ms: root stays open, the other listed menu closes
        // and the hovered entry's submenu opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(listOf(true, false, true), listOf(root.isOpen, shown.isOpen, submenu.isOpen))
    }

    @Test
    fun cancelledOrDisabledHoverDoesNotOpen() {
        val root = MenuModel(true)
        val submenu = MenuModel(false)
        val popup = CascadingPopup(Handler(Looper.getMainLooper()))
        popup.infos.add(MenuInfo(root))
        val hover = DispatchHandler(popup, 0)
        // One second is far past the 200 ms delay, so any task still pending runs during idle().
        val idle = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        // An entry built with false is expected never to open its submenu, even after the delay.
        hover.scheduleDelayedTask(root, MenuEntry(false, submenu))
        idle()
        hover.scheduleDelayedTask(root, MenuEntry(true, submenu))
        // Cancelling with an equal entry on the same menu must stop the task scheduled just
        // before.
        hover.cancelCallbacks(root, MenuEntry(true, submenu))
        idle()
        hover.scheduleDelayedTask(root, MenuEntry(true, submenu))
        // A second schedule, for a menu not in popup.infos, must leave nothing that opens the
        // submenu, including the task scheduled for root on the line above.
        hover.scheduleDelayedTask(MenuModel(true), MenuEntry(true, submenu))
        idle()
        assertFalse(submenu.isOpen)
    }

    @Test
    fun offerResultReachesTheReceiverAndFinishes() {
        val activity = Robolectric.buildActivity(ProxyBillingActivityV2::class.java).create().get()
        val codes = ArrayList<Int>()
        // d is the receiver the activity reports to; every result code sent to it is recorded in
        // codes.
        activity.d = object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                codes.add(resultCode)
            }
        }
        val listener = DispatchHandler(activity, 0)
        // A result code of -1 with the extra RESPONSE_CODE 3 must reach the receiver as 3.
        listener.handleOfferResult(ResultData(-1, Intent().putExtra("RESPONSE_CODE", 3)))
        // With no intent the expected code is 6, the value zze.d returns when the intent or its
        // code is missing.
        listener.handleOfferResult(ResultData(0, null))
        assertEquals(listOf(3, 6), codes)
        // Reporting a result also ends the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun connectionCallbacksSettleTheClient() {
        val suspended = ArrayList<Int>()
        // Records each suspension cause, to tell which suspensions reach the callbacks and which
        // only change the client's state.
        val client = a_2(object : BaseGmsClient.BaseConnectionCallbacks {
            override fun onConnected(bundle: Bundle?) {}
            override fun onConnectionSuspended(cause: Int) {
                suspended.add(cause)
            }
        })
        val callbacks = DispatchHandler(client, 0)
        callbacks.onConnected(null)
        assertEquals("connected", client.state)
        // NETWORK_ERROR is not a success, so a_2.l's rule gives "failed".
        callbacks.onConnectionFailed(ConnectionResult(ConnectionResult.NETWORK_ERROR))
        assertEquals("failed", client.state)
        callbacks.onConnectionSuspended(1)
        callbacks.onConnectionSuspended(2)
        // Only the first suspension, cause 1, reaches the callbacks; the second only updates the
        // state, so it reads "suspended 2".
        assertEquals(listOf(1), suspended)
        assertEquals("suspended 2", client.state)
    }

    @Test
    fun consentSourcesMakeTheText() {
        val consent = DispatchHandler(18)
        // Four consent settings, given as codes -30, 0 and 99 and as a MANIFEST source, are
        // expected to print as the five characters "11203".
        consent.setConsentFromCode(zzjj.AD_STORAGE, -30)
        consent.setConsentFromCode(zzjj.ANALYTICS_STORAGE, 0)
        consent.setConsentFromCode(zzjj.AD_USER_DATA, 99)
        consent.setConsent(zzjj.AD_PERSONALIZATION, ConsentSource.MANIFEST)
        assertEquals("11203", consent.toString())
        val given = EnumMap<zzjj, ConsentSource>(zzjj::class.java).apply { put(zzjj.AD_STORAGE, ConsentSource.API) }
        // Built from a map that has AD_STORAGE set by API; after the code 30 the text is "14000".
        val copy = DispatchHandler(given)
        copy.setConsentFromCode(zzjj.AD_STORAGE, 30)
        assertEquals("14000", copy.toString())
        // The map passed in keeps API, so the handler works on its own copy, not on the caller's
        // map.
        assertEquals(ConsentSource.API, given[zzjj.AD_STORAGE])
    }

    @Test
    fun debugLoggingFollowsTheLogTag() {
        val log = MeasurementLog("FA")
        // The log is not yet initialized, so the check in zzib.l throws before any logging level
        // is read.
        assertThrows(IllegalStateException::class.java) { DispatchHandler(zzib(log), zzjr()).isDebugLoggable() }
        log.initialized = true
        ShadowLog.setLoggable("FA", Log.INFO)
        // Tag "FA" loggable only at INFO gives false, and at DEBUG gives true, so the answer rests
        // on whether the log's tag w() allows DEBUG.
        assertFalse(DispatchHandler(zzib(log), zzjr()).isDebugLoggable())
        ShadowLog.setLoggable("FA", Log.DEBUG)
        assertTrue(DispatchHandler(zzib(log), zzjr()).isDebugLoggable())
    }

    @Test
    fun uploadResponseIsPassedOn() {
        val upload = zzpf()
        val body = byteArrayOf(1)
        DispatchHandler(upload, 0).b("https://upload.test", 204, null, body, mapOf("a" to "b"))
        // List equality compares the ByteArray by identity, so the test passes only when the same
        // body array, not a copy, reaches zzpf.z.
        assertEquals(listOf("https://upload.test", 204, null, body, mapOf("a" to "b")), upload.outcome)
    }
}
