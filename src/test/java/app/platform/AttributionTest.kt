/*
 * Robolectric tests of DispatchHandler's attribution paths: response handling, link delivery, the
 * SDID flag, app set id failure and registration removal. Each test makes a Tracker whose
 * ddlHandler appends to links, and that newest Tracker is Tracker.instance.
 */
package app.platform

import attribution.ApiRequest
import attribution.SdkUtils
import attribution.Tracker
import attribution.TrackerConfig
import functions.Invokable
import java.util.concurrent.LinkedBlockingQueue
import links.LinkData
import links.Registration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AttributionTest {
    private val context = RuntimeEnvironment.getApplication()
    private val links = ArrayList<LinkData>()
    private val tracker = Tracker(context, TrackerConfig(Invokable { links.add(it as LinkData) }, false, 10))

    /**
     * Backdates creation by ageSeconds, so request(61) was made 61,000 ms ago; the pairs become
     * the request's parameters.
     */
    private fun request(ageSeconds: Long, vararg params: Pair<String, String>) =
        ApiRequest(System.currentTimeMillis() - ageSeconds * 1000).apply { putAll(params) }

    @Test
    fun handleResponseDeliversLinksInfoAndLicenceFetch() {
        // The resolve flag lets the resolved link through, and "u" names the key whose licence is
        // checked at the end.
        val handler = DispatchHandler(request(0, "singular_link_resolve_required" to "true", "u" to "key-1"), 0)
        // Two links are expected: ddl with deferred_passthrough, then the resolved link's decoded
        // _dl and _p query values.
        val body = """{"status":"OK","ddl":"app://deferred","deferred_passthrough":"p",
            "resolved_singular_link":"https://link.test/x?_dl=app%3A%2F%2Fresolved&_p=q","attribution_info":{"campaign":"c"}}"""
        assertTrue(handler.handleResponse(tracker, 200, body))
        // The deferred link comes first, and only it is marked deferred.
        assertEquals(listOf("app://deferred", "app://resolved"), links.map { it.link })
        assertEquals(listOf("p", "q"), links.map { it.passthrough })
        assertEquals(listOf(true, false), links.map { it.isDeferred })
        assertEquals("c", tracker.attributionInfo!!.getString("campaign"))
        // The licence for key-1 is recorded by the time handleResponse returns.
        assertTrue(context.getSharedPreferences("singular-licensing-api", 0).getBoolean("key-1", false))
    }

    @Test
    fun handleResponseRefusesFailedAnswers() {
        val handler = DispatchHandler(request(0), 0)
        // Refused on the status code alone: an "ok" body with 200 is accepted in other tests.
        assertFalse(handler.handleResponse(tracker, 500, """{"status":"ok"}"""))
        assertFalse(handler.handleResponse(tracker, 200, """{"status":"error"}"""))
        assertFalse(handler.handleResponse(tracker, 200, "not json"))
    }

    @Test
    fun resolvedLinkNeedsTheRequestFlagAndAFreshRequest() {
        val body = """{"status":"ok","resolved_singular_link":"https://link.test/x?_dl=app%3A%2F%2Fr"}"""
        DispatchHandler(request(0), 0).handleResponse(tracker, 200, body)
        // The flag is set, but the request is 11 seconds old, past the tracker's 10-second
        // resolveTimeout, so nothing is delivered.
        DispatchHandler(request(11, "singular_link_resolve_required" to "true"), 0).handleResponse(tracker, 200, body)
        assertTrue(links.isEmpty())
    }

    @Test
    fun sdidFlagIsWrittenOnce() {
        val prefs = context.getSharedPreferences("singular-pref-session", 0)
        val handler = DispatchHandler(request(0, "k" to "SDID"), 0)
        handler.handleResponse(tracker, 200, """{"status":"ok"}""")
        assertTrue(prefs.getBoolean("DID_SEND_START_SESSION_WITH_SDID", false))
        prefs.edit().clear().commit()
        // With the preferences cleared, a second response does not write the key again.
        handler.handleResponse(tracker, 200, """{"status":"ok"}""")
        assertFalse(prefs.contains("DID_SEND_START_SESSION_WITH_SDID"))
    }

    @Test
    fun dispatchDdlNeedsAHandlerAndAFreshRequest() {
        // A request 60 seconds old is still delivered and one 61 seconds old is not, so the cutoff
        // lies between them.
        DispatchHandler(request(60), 0).dispatchDdl(tracker, "app://in-time", null)
        DispatchHandler(request(61), 0).dispatchDdl(tracker, "app://late", null)
        // This Tracker has no ddlHandler, so its link is dropped; making it also replaces
        // Tracker.instance.
        DispatchHandler(request(0), 0).dispatchDdl(Tracker(context, TrackerConfig(null, false, 10)), "app://none", null)
        assertEquals(listOf("app://in-time"), links.map { it.link })
    }

    @Test
    fun failedAppSetIdFetchQueuesAnEmptyEntry() {
        val queue = LinkedBlockingQueue<String>()
        DispatchHandler(queue, 0).onFailure(IllegalStateException("no id"))
        assertEquals("", queue.poll())
        assertEquals(-1.0, SdkUtils.appSetIdTime, 0.0)
    }

    @Test
    fun removeRegistrationDropsIt() {
        // Kind 0 with no other value gives a handler whose target is a LinkedHashSet.
        val handler = DispatchHandler(0)
        val registration = Registration()
        @Suppress("UNCHECKED_CAST")
        (handler.target as LinkedHashSet<Any?>).add(registration)
        handler.removeRegistration(registration)
        assertTrue((handler.target as Set<*>).isEmpty())
    }
}
