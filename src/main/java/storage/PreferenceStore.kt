/*
 * Each read produces the file again and parses it whole; values stay raw org.json ones, such as a
 * nested JSONObject.
 */
package storage

import org.json.JSONException
import org.json.JSONObject
import prefs.FileProducer
import store.CorruptionError
import store.RecoveryHandler

// Preferences kept as one JSON object in the producer's file. A file that is not valid JSON is a
// corruption: the handler's answer is read instead.
class PreferenceStore(@JvmField val handler: RecoveryHandler, @JvmField val producer: FileProducer) {
    fun read(): Map<*, *> {
        val file = producer.produce()
        // A missing file reads as empty without consulting the handler.
        if (!file.exists()) {
            return emptyMap<String, Any?>()
        }
        return try {
            val json = JSONObject(file.readText())
            json.keys().asSequence().associateWith { json.get(it) }
        } catch (e: JSONException) {
            // Only JSONException is handled; the handler's answer must be a Map, or the cast
            // throws.
            handler.invokeCallback(CorruptionError("Unable to read ${file.name}", e)) as Map<*, *>
        }
    }
}
