/*
 * Prints, rather than asserts, what DispatchHandler returns when built the way the tests build it:
 * a French string, the consent text, a store's state version and crash settings parsed from JSON.
 */
package app.platform

import com.google.android.gms.measurement.internal.zzjj
import locale.LocalizedStrings
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import parsing.SettingsParser
import store.Loaded

// An example, not a test: builds DispatchHandler as callers do and prints what comes back.
// Run it with: mvn -B -q test -Dtest=Example
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        val strings = DispatchHandler(LocalizedStrings(context), 0)
        println("app_name in French: " + strings.getLocalizedString("app_name", "fr"))

        val consent = DispatchHandler(18)
        // With only AD_STORAGE set to -30, ServicesTest's cases point to the text "10000": -30
        // gives 1 in the first place, and unset types print 0.
        consent.setConsentFromCode(zzjj.AD_STORAGE, -30)
        println("consent text: $consent")

        val store = DispatchHandler(15)
        store.updateState(Loaded(2))
        // StoreTest shows that a Loaded state gives way only to a higher version, so Loaded(1) is
        // ignored here and the printed version is 2.
        store.updateState(Loaded(1))
        println("store state version: " + store.getState().version)

        val settings = DispatchHandler(SettingsParser(0), 0)
            .parseSettings(JSONObject("""{"settings_version":3,"cache_duration":60,"features":{"collect_anrs":true}}"""))
        println("crash settings: $settings")
    }
}
