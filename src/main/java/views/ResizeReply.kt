/*
 * resized sends one success, whose JSON reads {"width":w,"height":h}, through the wrapped
 * ChannelReply.
 */
package views

// The controller calls it with the new size; it replies with a map of "width" and "height".
class ResizeReply(@JvmField val result: ChannelReply) {
    fun resized(width: Double, height: Double) {
        result.success(mapOf("width" to width, "height" to height))
    }
}
