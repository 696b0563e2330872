/*
 * Robolectric tests of DispatchHandler as a method channel handler for cursor, platform view and
 * Scribe calls. The call helper runs a MethodInvocation through a ChannelReply and decodes the
 * envelope back to JSON text, so each assertion compares the exact reply a caller would receive.
 */
package app.platform

import android.content.Context
import android.view.PointerIcon
import android.view.View
import android.view.inputmethod.InputMethodManager
import org.robolectric.RuntimeEnvironment
import channel.MethodInvocation
import com.google.android.gms.internal.auth.h_2
import io.flutter.plugin.platform.p_2
import io.flutter.plugin.platform.s_2
import holders.Holder
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import plugins.Binding
import views.ChannelReply

@RunWith(RobolectricTestRunner::class)
class ChannelsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val views = s_2()
    private val controller = p_2(views, setOf("surface"))
    /**
     * Kind 3 handles the platform view methods, all of which go to controller.
     */
    private val handler = DispatchHandler(h_2(controller), 3)

    // Calls the handler and returns the reply as JSON text, or null for notImplemented.
    private fun call(handler: DispatchHandler, method: String, arguments: Any?): String? {
        // Starts as "no reply", so a handler that never answers can be told apart from
        // notImplemented, which sets null.
        var reply: String? = "no reply"
        handler.onMethodCall(MethodInvocation(method, arguments), ChannelReply {
            // array() is the whole backing array, which holds exactly the text that JsonCodec
            // wrapped.
            reply = (it as ByteBuffer?)?.let { buffer -> String(buffer.array()) }
        })
        return reply
    }

    private fun create(id: Int, type: String, vararg extra: Pair<String, Any>) = call(
        handler, "create",
        mapOf("id" to id, "viewType" to type, "width" to 10.0, "height" to 20.0, "direction" to 0) + extra
    )

    @Test
    fun activateSystemCursorSetsThePointerIcon() {
        val view = View(context)
        // Kind 2 takes the outer Binding, whose delegate Binding holds the View.
        val reply = call(DispatchHandler(Binding(Binding(view)), 2), "activateSystemCursor", hashMapOf("kind" to "text"))
        assertEquals("[true]", reply)
        assertEquals(PointerIcon.getSystemIcon(context, PointerIcon.TYPE_TEXT), view.pointerIcon)
    }

    @Test
    fun platformViewMethodsReachTheController() {
        // This non-hybrid create replies with a number; the hybrid creates below reply null.
        assertEquals("[0]", create(7, "map"))
        // JSON writes the doubles 30.0 and 40.0 as 30 and 40.
        assertEquals("[{\"width\":30,\"height\":40}]", call(handler, "resize", mapOf("id" to 7, "width" to 30.0, "height" to 40.0)))
        assertEquals("[null]", call(handler, "offset", mapOf("id" to 7, "top" to 1.0, "left" to 2.0)))
        // The sixteen values follow TouchData's field order; the last one, 5, becomes
        // motionEventId 5L.
        val touch = listOf(7, 1, 2L, 0, 1, null, null, 0, 0, 1.0, 1.0, 0, 0, 0, 0, 5)
        assertEquals("[null]", call(handler, "touch", touch))
        assertEquals("[null]", call(handler, "setDirection", mapOf("id" to 7, "direction" to 1)))
        assertEquals("[null]", call(handler, "clearFocus", 7))
        assertEquals("[null]", call(handler, "synchronizeToNativeViewHierarchy", true))
        val view = views.views.getValue(7)
        // Resize and offset reached view 7: 30 by 40, at top 1.0 and left 2.0.
        assertEquals(listOf(30.0, 40.0, 1.0, 2.0), listOf(view.width, view.height, view.top, view.left))
        assertEquals(5L, view.touches.single().motionEventId)
        assertEquals(1, view.direction)
        assertFalse(view.focused)
        assertTrue(views.q)
        assertEquals("[null]", call(handler, "dispose", mapOf("id" to 7)))
        assertTrue(views.views.isEmpty())
        // An unknown method is notImplemented, so the reply is null, not "no reply".
        assertEquals(null, call(handler, "unknown", null))
    }

    @Test
    fun createHonoursHybridAndFallback() {
        assertEquals("[null]", create(1, "map", "hybrid" to true))
        assertTrue(views.views.getValue(1).hybrid)
        // A "surface" view, the one type in the controller's set, still ends up hybrid when
        // hybridFallback is set.
        assertEquals("[null]", create(2, "surface", "hybridFallback" to true))
        assertTrue(views.views.getValue(2).hybrid)
        // Without either flag, a "surface" create throws AssertionError from the call instead of
        // replying.
        assertThrows(AssertionError::class.java) { create(3, "surface") }
    }

    @Test
    fun controllerFailuresBecomeErrorReplies() {
        create(1, "map")
        // The error code is "error", and the message starts with the exception's class name, a
        // colon and its message.
        assertTrue(create(1, "map")!!.startsWith("[\"error\",\"java.lang.IllegalStateException: A platform view with id 1"))
        assertTrue(call(handler, "clearFocus", 9)!!.startsWith("[\"error\",\"java.lang.IllegalStateException: No platform view"))
        // Without a controller the call gets no reply, so the helper's starting text comes back.
        assertEquals("no reply", call(DispatchHandler(h_2(null), 3), "clearFocus", 1))
    }

    @Test
    fun scribeAnswersFromTheInputMethodManager() {
        val view = View(context)
        val imm = context.getSystemService(InputMethodManager::class.java)!!
        val scribe = DispatchHandler(Binding(Holder(imm, view)), 4)
        val available = imm.isStylusHandwritingAvailable.toString()
        assertEquals("[$available]", call(scribe, "Scribe.isFeatureAvailable", null))
        assertEquals("[$available]", call(scribe, "Scribe.isStylusHandwritingAvailable", null))
        assertEquals("[null]", call(scribe, "Scribe.startStylusHandwriting", null))
        assertEquals(null, call(scribe, "Scribe.other", null))
    }
}
