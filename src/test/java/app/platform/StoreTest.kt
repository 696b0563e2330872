/*
 * Tests for the store roles of DispatchHandler: the rules by which a new state replaces the
 * current one, passing an error on to a callback, and a factory of preference stores that read a
 * JSON file. A handler built with 15 starts Empty; ReadError and Empty give way to anything, a
 * Loaded state gives way only to a higher version, and Closed is final. The last test writes
 * preferences.json itself to check both a good read and a corrupt one.
 */
package app.platform

import functions.Invokable
import inject.ContextHolder
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.PreferenceStore
import store.Closed
import store.CorruptionError
import store.Empty
import store.Loaded
import store.ReadError

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    @Test
    fun updateStateLetsEmptyAndReadErrorGiveWay() {
        val handler = DispatchHandler(15)
        assertSame(Empty, handler.getState())
        val error = ReadError(1)
        handler.updateState(error)
        assertSame(error, handler.getState())
        val loaded = Loaded(3)
        handler.updateState(loaded)
        assertSame(loaded, handler.getState())
    }

    @Test
    fun loadedGivesWayOnlyToAHigherVersionAndClosedIsFinal() {
        val handler = DispatchHandler(15)
        val v3 = Loaded(3)
        handler.updateState(v3)
        // An equal version does not replace the current state: the very same v3 object stays.
        handler.updateState(Loaded(3))
        assertSame(v3, handler.getState())
        val v4 = Loaded(4)
        handler.updateState(v4)
        assertSame(v4, handler.getState())
        // A lower version is ignored, so v4 stays.
        handler.updateState(Loaded(2))
        assertSame(v4, handler.getState())
        handler.updateState(Closed)
        handler.updateState(Loaded(5))
        // After Closed, neither a newer Loaded nor a ReadError is taken.
        handler.updateState(ReadError(6))
        assertSame(Closed, handler.getState())
    }

    @Test
    fun invokeCallbackCallsTheFunction() {
        val error = CorruptionError("bad", null)
        val handler = DispatchHandler(Invokable { listOf("recovered", it) })
        // invokeCallback returns whatever the function returns for the error it is given.
        assertEquals(listOf("recovered", error), handler.invokeCallback(error))
    }

    @Test
    fun getMakesANewStoreThatReadsThroughTheDefaultHandler() {
        val context = RuntimeEnvironment.getApplication()
        val source = DispatchHandler(ContextHolder(context), 0)
        val store = source.get() as PreferenceStore
        // Each get() builds a new store, never the same instance twice.
        assertNotSame(store, source.get())
        val file = File(context.filesDir, "preferences.json")
        file.writeText("{\"theme\":\"dark\"}")
        assertEquals(mapOf("theme" to "dark"), store.read())
        file.writeText("{corrupt")
        // A corrupt file reads as an empty map rather than throwing.
        assertEquals(emptyMap<String, Any?>(), store.read())
    }
}
