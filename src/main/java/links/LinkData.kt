/*
 * A link, its passthrough, whether it was deferred, and its Uri.
 */
package links

import android.net.Uri

class LinkData(
    @JvmField val link: String?,
    @JvmField val passthrough: String?,
    @JvmField val isDeferred: Boolean,
    @JvmField val uri: Uri
)
