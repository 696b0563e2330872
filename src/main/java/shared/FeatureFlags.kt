/*
 * Whether crash reporting collects reports, ANRs and build ids.
 */
package shared

data class FeatureFlags(val collectReports: Boolean, val collectAnrs: Boolean, val collectBuildIds: Boolean)
