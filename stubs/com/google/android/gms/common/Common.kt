// Stand-in for Google Play services' connection result: a code, 0 for success.
package com.google.android.gms.common

class ConnectionResult(@JvmField val code: Int) {
    companion object {
        /** The success result. */
        @JvmField
        val e = ConnectionResult(0)
    }
}
