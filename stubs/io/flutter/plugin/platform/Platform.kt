// Stand-in for the Flutter engine's platform views: it keeps the views it is asked for, by id, and renders nothing.
package io.flutter.plugin.platform

import android.os.Build
import views.CreateRequest
import views.ResizeReply
import views.ResizeRequest
import views.TouchData

class PlatformView(@JvmField val request: CreateRequest, @JvmField val hybrid: Boolean) {
    @JvmField var width = request.width
    @JvmField var height = request.height
    @JvmField var top = request.top
    @JvmField var left = request.left
    @JvmField var direction = request.direction
    @JvmField var focused = true
    @JvmField val touches = ArrayList<TouchData>()
}

// The views by id; q is whether they are synchronized to the native view hierarchy.
class s_2 {
    @JvmField
    var q = false

    @JvmField
    val views = HashMap<Int, PlatformView>()

    /** Creates the view; it is hybrid unless it draws to a texture. */
    fun f(request: CreateRequest, texture: Boolean) {
        views[request.id] = PlatformView(request, !texture)
    }

    companion object {
        @JvmStatic
        fun h(minSdk: Int) {
            check(Build.VERSION.SDK_INT >= minSdk) { "Requires API level $minSdk" }
        }

        /** Refuses an id in use and a direction other than 0 (ltr) and 1 (rtl). */
        @JvmStatic
        fun e(views: s_2, request: CreateRequest) {
            check(request.id !in views.views) { "A platform view with id ${request.id} already exists" }
            check(request.direction == 0 || request.direction == 1) { "Unknown direction ${request.direction}" }
        }
    }
}

// The controller: view types in hybridTypes fall back to hybrid mode.
class p_2(@JvmField val b: s_2, @JvmField val hybridTypes: Set<String>) {
    private var nextTextureId = 0L

    /** The texture id, or -2 when the view fell back to hybrid mode. */
    fun c(request: CreateRequest): Long {
        s_2.e(b, request)
        if (request.viewType in hybridTypes) {
            b.f(request, false)
            return -2
        }
        b.f(request, true)
        return nextTextureId++
    }

    fun k(request: ResizeRequest, reply: ResizeReply) {
        val view = view(request.id)
        view.width = request.width
        view.height = request.height
        reply.resized(view.width, view.height)
    }

    fun g(id: Int, top: Double, left: Double) {
        val view = view(id)
        view.top = top
        view.left = left
    }

    fun h(touch: TouchData) {
        view(touch.viewId).touches.add(touch)
    }

    fun l(id: Int, direction: Int) {
        view(id).direction = direction
    }

    fun b(id: Int) {
        view(id).focused = false
    }

    fun e(id: Int) {
        view(id)
        b.views.remove(id)
    }

    private fun view(id: Int): PlatformView = b.views[id] ?: throw IllegalStateException("No platform view with id $id")
}
