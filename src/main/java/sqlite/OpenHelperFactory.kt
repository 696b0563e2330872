/*
 * Builds an OpenHelper from the settings held in a ConfigRecord.
 */
package sqlite

import records.ConfigRecord

interface OpenHelperFactory {
    fun createOpenHelper(config: ConfigRecord): OpenHelper
}
