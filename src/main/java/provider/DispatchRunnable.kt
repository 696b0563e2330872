/*
 * run does nothing for any kind but 7; the licence fetch runs on whichever thread runs this
 * Runnable.
 */
package provider

import attribution.ApiRequest
import attribution.Tracker
import services.LicensingService

// Kind 7 asks the licensing service for licenseKey's licence and logs a refusal.
class DispatchRunnable(
    @JvmField val handler: Any?,
    @JvmField val tracker: Tracker,
    @JvmField val licenseKey: String?,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        if (kind != 7) {
            return
        }
        try {
            // Only a SecurityException from fetch is caught and logged; any other exception leaves
            // run.
            LicensingService.fetch(licenseKey)
        } catch (e: SecurityException) {
            ApiRequest.logger.exception("The Licensing Service refused the key", e)
        }
    }
}
