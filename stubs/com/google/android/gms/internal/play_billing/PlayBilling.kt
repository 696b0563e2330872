// Stand-in for the billing library's inner helpers: the client object, and reading a response code.
package com.google.android.gms.internal.play_billing

import android.content.Intent
import android.util.Log

class zzco

class BillingResponse(@JvmField val a: Int)

object zze {
    /** The intent's "RESPONSE_CODE" extra; 6, an error, when the intent or the code is missing. */
    @JvmStatic
    fun d(intent: Intent?, tag: String): BillingResponse {
        val extras = intent?.extras
        if (extras == null || !extras.containsKey("RESPONSE_CODE")) {
            g(tag, "No response code in the intent")
            return BillingResponse(6)
        }
        return BillingResponse(extras.getInt("RESPONSE_CODE"))
    }

    @JvmStatic
    fun g(tag: String, message: String) {
        Log.w(tag, message)
    }
}
