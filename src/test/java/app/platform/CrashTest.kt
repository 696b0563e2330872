/*
 * Robolectric tests of DispatchHandler's crash side: parsing crash settings JSON, with defaults
 * for absent keys and other versions, and sending the cached and pending reports once then is
 * given settings.
 */
package app.platform

import com.google.android.gms.internal.auth.h_2
import java.util.concurrent.Executor
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import parsing.SettingsParser
import reports.ReportManager
import reports.ReportWorker
import reports.SessionSettings
import services.CrashReportEndpoint
import shared.CrashSettings
import shared.FeatureFlags

@RunWith(RobolectricTestRunner::class)
class CrashTest {
    private val parser = DispatchHandler(SettingsParser(0), 0)

    private fun assertDefaults(settings: CrashSettings, before: Long) {
        // With no cache_duration the expiry is one hour on: 3,600,000 to 3,601,000 ms past the
        // start, which leaves a second of slack.
        assertTrue(settings.expiresAt - before in 3_600_000L..3_601_000L)
        // Defaults: 8 custom exception events, only report collection on, a rate of 10.0 per
        // minute, backoff base 1.2 and a 60-second step.
        assertEquals(
            CrashSettings(settings.expiresAt, SessionSettings(8), FeatureFlags(true, false, false), 10.0, 1.2, 60),
            settings
        )
    }

    @Test
    fun parseSettingsReadsVersion3() {
        val json = JSONObject(
            """{"settings_version":3,"cache_duration":10,"expires_at":1234,"on_demand_upload_rate_per_minute":2.5,
            "on_demand_backoff_base":3.0,"on_demand_backoff_step_duration_seconds":7,
            "session":{"max_custom_exception_events":4},"features":{"collect_reports":false,"collect_anrs":true,"collect_build_ids":true}}"""
        )
        // When both are present, expires_at wins: 1234 is used as it stands and cache_duration 10
        // is ignored.
        assertEquals(
            CrashSettings(1234, SessionSettings(4), FeatureFlags(false, true, true), 2.5, 3.0, 7),
            parser.parseSettings(json)
        )
        val now = System.currentTimeMillis()
        // Without expires_at, cache_duration 10 gives about 10,000 ms past now, so cache_duration
        // counts seconds.
        assertTrue(parser.parseSettings(JSONObject("""{"settings_version":3,"cache_duration":10,"features":{}}""")).expiresAt - now in 10_000L..11_000L)
    }

    @Test
    fun parseSettingsGivesDefaultsForAbsentKeysAndOtherVersions() {
        val before = System.currentTimeMillis()
        assertDefaults(parser.parseSettings(JSONObject("""{"settings_version":3,"features":{}}""")), before)
        // Version 2 is not read at all: session 1 is ignored and the defaults come back.
        assertDefaults(parser.parseSettings(JSONObject("""{"settings_version":2,"session":{"max_custom_exception_events":1}}""")), before)
        // Version 3 requires features, and a missing version throws as well.
        assertThrows(JSONException::class.java) { parser.parseSettings(JSONObject("""{"settings_version":3}""")) }
        assertThrows(JSONException::class.java) { parser.parseSettings(JSONObject("""{"features":{}}""")) }
    }

    @Test
    fun settingsSendTheCachedAndPendingReports() {
        val endpoint = CrashReportEndpoint()
        // The executor runs each task on the calling thread, so uploads are done before then
        // returns.
        val controller = ReportController(ReportWorker(Executor { it.run() }), ReportManager(endpoint))
        controller.reportManager.cachedReports.add("cached")
        controller.pendingReports.add("pending")
        val handler = DispatchHandler(h_2(controller), 0)
        // A null value sends nothing, and the returned task's result is null.
        assertNull(handler.then(null).result)
        assertTrue(endpoint.received.isEmpty())
        // Any non-null value sends both reports, the cached one ahead of the pending one.
        assertNull(handler.then(Any()).result)
        assertEquals(listOf("cached", "pending"), endpoint.received.map { it.first })
        assertTrue(controller.reportManager.cachedReports.isEmpty())
        assertTrue(controller.reportsTask.task.isComplete)
    }
}
