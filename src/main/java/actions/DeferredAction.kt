/*
 * Runnable for one cascading menu step; the close always comes before the open, so the previous
 * level's menu is already shut when the submenu's isOpen is set.
 */
package actions

import menu.MenuEntry
import menu.MenuInfo
import menu.MenuModel
import widget.HoverListener

/**
 * Kind 11 closes next's menu when there is one, then opens the item's submenu when the item is
 * enabled and has one.
 */
class DeferredAction(
    @JvmField val listener: HoverListener,
    @JvmField val next: MenuInfo?,
    @JvmField val item: MenuEntry,
    @JvmField val model: MenuModel,
    @JvmField val kind: Int
) : Runnable {
    override fun run() {
        next?.menu?.close()
        if (item.enabled && item.submenu != null) {
            model.performItemAction(item)
        }
    }
}
