// Stand-in for Google Play services' measurement: its log, consent types and upload callback.
package com.google.android.gms.measurement.internal

import java.io.IOException

interface zzgl {
    fun b(url: String?, status: Int, error: IOException?, body: ByteArray?, headers: Map<*, *>?)
}

// The measurement log; w() gives its tag.
class MeasurementLog(private val tag: String) {
    @JvmField
    var initialized = false

    fun w(): String = tag
}

class zzib(@JvmField val f: MeasurementLog) {
    companion object {
        @JvmStatic
        fun l(log: MeasurementLog) {
            check(log.initialized) { "Component not initialized" }
        }
    }
}

enum class zzjj { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

class zzjr

// Keeps the outcome of the last upload.
class zzpf {
    @JvmField
    var outcome: List<Any?>? = null

    fun z(url: String?, status: Int, error: IOException?, body: ByteArray?, headers: Map<*, *>?) {
        outcome = listOf(url, status, error, body, headers)
    }
}
