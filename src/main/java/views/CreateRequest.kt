package views

import java.nio.ByteBuffer

// A platform view to create. mode 1 uses a texture, 2 a texture with hybrid fallback, 3 hybrid.
class CreateRequest(
    @JvmField val id: Int,
    @JvmField val viewType: String,
    @JvmField val top: Double,
    @JvmField val left: Double,
    @JvmField val width: Double,
    @JvmField val height: Double,
    @JvmField val direction: Int,
    @JvmField val mode: Int,
    @JvmField val params: ByteBuffer?
)
