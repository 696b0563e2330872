/*
 * Cached reports sit in a synchronized list, and sendReports uploads them on the given executor.
 */
package reports

import java.util.Collections
import java.util.concurrent.Executor
import services.CrashReportEndpoint

// Keeps the cached crash reports until they are sent to the endpoint.
class ReportManager(@JvmField val endpoint: CrashReportEndpoint) {
    @JvmField
    val cachedReports: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** The executor uploads each cached report with the token and drops each one sent. */
    fun sendReports(executor: Executor, token: Any?) {
        executor.execute {
            // Loops over a copy, so removals are allowed mid-loop, and reports added later wait
            // for the next send.
            for (report in cachedReports.toList()) {
                endpoint.upload(report, token)
                cachedReports.remove(report)
            }
        }
    }
}
