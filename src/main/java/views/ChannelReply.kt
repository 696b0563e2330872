/*
 * Each Reply method becomes one callback call, using the shared JsonCodec.
 */
package views

import channel.JsonCodec
import channel.Reply
import functions.Invokable

// Passes the outcome to the engine's reply callback as JsonCodec encodes it; null for notImplemented.
class ChannelReply(@JvmField val callback: Invokable) : Reply {
    override fun success(result: Any?) {
        callback.invoke(JsonCodec.instance.encodeSuccessEnvelope(result))
    }

    /**
     * Details come first here but last in the envelope: error(d, "c", "m") sends ["c","m",d].
     */
    override fun error(details: Any?, code: String, message: String?) {
        callback.invoke(JsonCodec.instance.encodeErrorEnvelope(code, message, details))
    }

    override fun notImplemented() {
        callback.invoke(null)
    }
}
