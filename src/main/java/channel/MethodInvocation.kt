package channel

// A call that arrived on a method channel.
class MethodInvocation(@JvmField val method: String, @JvmField val arguments: Any?)
