/*
 * Tags a parser with a kind; defaults builds minimal version 3 JSON, with the features object that
 * parseSettings requires, and lets DispatchHandler kind 1 fill in the rest.
 */
package parsing

import app.platform.DispatchHandler
import org.json.JSONObject
import shared.CrashSettings

// How crash settings JSON is read: kind 12 gives the defaults, kind 13 reads version 3.
class SettingsParser(@JvmField val kind: Int) {
    companion object {
        /** What DispatchHandler.parseSettings gives for version 3 when every optional key is absent. */
        @JvmStatic
        fun defaults(parser: SettingsParser): CrashSettings = DispatchHandler(parser, 1)
            .parseSettings(JSONObject().put("settings_version", 3).put("features", JSONObject()))
    }
}
