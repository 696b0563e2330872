package messaging

import channel.JsonCodec
import engine.MessageBus

// A method channel of the given name on the bus.
class MessageLink(
    @JvmField val bus: MessageBus,
    @JvmField val name: String,
    @JvmField val codec: JsonCodec,
    @JvmField val taskQueue: Any?
)
