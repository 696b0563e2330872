/*
 * A platform view id with its requested new width and height.
 */
package views

class ResizeRequest(@JvmField val id: Int, @JvmField val width: Double, @JvmField val height: Double)
