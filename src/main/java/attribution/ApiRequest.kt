/*
 * A parameter map that also keeps its creation time in ms, plus one shared logger.
 */
package attribution

// The parameters of one request to the attribution API, and the time it was made in ms.
class ApiRequest(private val madeAt: Long) : HashMap<String, String>() {
    fun timestamp(): Long = madeAt

    companion object {
        @JvmField
        val logger = SdkLogger("ApiRequest")
    }
}
