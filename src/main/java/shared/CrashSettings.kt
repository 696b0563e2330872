/*
 * Parsed crash settings: expiry in ms, session limits, features, and the on-demand upload rate and
 * backoff.
 */
package shared

import reports.SessionSettings

data class CrashSettings(
    val expiresAt: Long,
    val session: SessionSettings,
    val flags: FeatureFlags,
    val onDemandUploadRatePerMinute: Double,
    val onDemandBackoffBase: Double,
    val onDemandBackoffStepSeconds: Int
)
