// Stand-in for the billing library's proxy activity: it only keeps the receiver that it reports to.
package com.android.billingclient.api

import android.app.Activity
import android.os.ResultReceiver

class ProxyBillingActivityV2 : Activity() {
    @JvmField
    var d: ResultReceiver? = null
}
