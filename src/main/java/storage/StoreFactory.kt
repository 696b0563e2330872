/*
 * Builds a new PreferenceStore from the handler and producer on each call.
 */
package storage

import prefs.FileProducer
import store.RecoveryHandler

object StoreFactory {
    @JvmStatic
    fun create(handler: RecoveryHandler, producer: FileProducer): PreferenceStore = PreferenceStore(handler, producer)
}
