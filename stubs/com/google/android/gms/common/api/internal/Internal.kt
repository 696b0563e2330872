// Stand-in for Google Play services' connecting client.
package com.google.android.gms.common.api.internal

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.internal.BaseGmsClient
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

// A client that is connecting: q is its lock, o its result, h its callbacks; state tells where it stands.
class a_2(@JvmField val h: BaseGmsClient.BaseConnectionCallbacks) {
    @JvmField
    val q: Lock = ReentrantLock()

    @JvmField
    var o: ConnectionResult? = null

    @JvmField
    var p = false

    @JvmField
    var state = "connecting"

    companion object {
        /** Takes the client's result as final. */
        @JvmStatic
        fun l(client: a_2) {
            client.state = if (client.o?.isSuccess == true) "connected" else "failed"
        }

        @JvmStatic
        fun k(client: a_2, cause: Int) {
            client.state = "suspended $cause"
        }
    }
}
