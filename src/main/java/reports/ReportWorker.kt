package reports

import java.util.concurrent.Executor

// Crash reporting's background worker.
class ReportWorker(@JvmField val executor: Executor)
