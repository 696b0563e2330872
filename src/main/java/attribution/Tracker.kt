/*
 * Holds the SDK's context and config, plus the latest attribution info in a volatile field; the
 * constructor registers the new tracker as the shared instance that SdkUtils.handleLink reads.
 */
package attribution

import android.content.Context
import org.json.JSONObject

// The SDK's tracker. The one made last is Tracker.instance.
class Tracker(@JvmField val context: Context, @JvmField val config: TrackerConfig) {
    // The latest attribution info, for the app to read.
    @Volatile
    @JvmField
    var attributionInfo: JSONObject? = null

    init {
        instance = this
    }

    fun setAttributionInfo(info: JSONObject) {
        attributionInfo = info
    }

    companion object {
        @JvmStatic
        @Volatile
        lateinit var instance: Tracker
    }
}
