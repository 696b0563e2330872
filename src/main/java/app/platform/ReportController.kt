/*
 * Pairs a worker and a report manager with a list of pending reports and a TaskCompletionSource;
 * prepare drains that list into the manager's synchronized cache.
 */
package app.platform

import com.google.android.gms.tasks.TaskCompletionSource
import reports.ReportManager
import reports.ReportWorker

// Crash reporting's controller. Reports wait in pendingReports until prepare caches them.
class ReportController(@JvmField val worker: ReportWorker, @JvmField val reportManager: ReportManager) {
    @JvmField
    val pendingReports: MutableList<String> = ArrayList()

    @JvmField
    val reportsTask = TaskCompletionSource<Any?>()

    companion object {
        /** Puts the pending reports into the report manager's cache, so that the next send includes them. */
        @JvmStatic
        fun prepare(controller: ReportController) {
            // Copying and clearing under one lock means that a report added by code that also
            // locks the list is never cleared without first being copied.
            synchronized(controller.pendingReports) {
                controller.reportManager.cachedReports.addAll(controller.pendingReports)
                controller.pendingReports.clear()
            }
        }
    }
}
