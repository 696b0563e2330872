/*
 * A single shared codec; each envelope is a JSONArray whose values go through JSONObject.wrap, and
 * the codec returns the text's bytes.
 */
package channel

import java.nio.ByteBuffer
import org.json.JSONArray
import org.json.JSONObject

// Method call envelopes as JSON text in UTF-8: [result] for success, [code, message, details] for an error.
class JsonCodec private constructor() {
    /**
     * Example: a null result gives "[null]", since wrap(null) yields JSONObject.NULL; a result of
     * 0 gives "[0]".
     */
    fun encodeSuccessEnvelope(result: Any?): ByteBuffer = encode(JSONArray().put(JSONObject.wrap(result)))

    fun encodeErrorEnvelope(code: String, message: String?, details: Any?): ByteBuffer =
        encode(JSONArray().put(code).put(JSONObject.wrap(message)).put(JSONObject.wrap(details)))

    private fun encode(envelope: JSONArray): ByteBuffer = ByteBuffer.wrap(envelope.toString().toByteArray())

    companion object {
        @JvmField
        val instance = JsonCodec()
    }
}
