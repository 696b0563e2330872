/*
 * Holds a Handler and a mutable list of the open menus' infos.
 */
package menu

import android.os.Handler

// A popup of cascading menus; infos holds each open menu, outermost first.
class CascadingPopup(@JvmField val handler: Handler) {
    @JvmField
    val infos: MutableList<MenuInfo> = ArrayList()
}
