package attribution

import functions.Invokable

/**
 * ddlHandler is the app's link handler, given a LinkData, or null. resolveTimeout is in seconds.
 */
class TrackerConfig(
    @JvmField val ddlHandler: Invokable?,
    @JvmField val skipDeferredLinks: Boolean,
    @JvmField val resolveTimeout: Long
)
