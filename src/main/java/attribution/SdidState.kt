/*
 * One shared instance tracks the SDID start-session flag; didSendStartSession is true when the
 * volatile field is set, and otherwise reads the stored flag from the session preferences.
 */
package attribution

import android.content.Context

// Whether a start session was sent with an SDID; one per process.
class SdidState private constructor() {
    @Volatile
    @JvmField
    var sentStartSession = false

    fun didSendStartSession(context: Context): Boolean =
        sentStartSession || context.getSharedPreferences("singular-pref-session", Context.MODE_PRIVATE)
            .getBoolean("DID_SEND_START_SESSION_WITH_SDID", false)

    companion object {
        private val instance = SdidState()

        @JvmField
        val logger = SdkLogger("SdidState")

        @JvmStatic
        fun getInstance(): SdidState = instance
    }
}
