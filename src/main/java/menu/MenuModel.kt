/*
 * close clears this menu's open flag, while performItemAction sets the flag on the item's submenu
 * instead.
 */
package menu

// A menu, open or closed.
class MenuModel(@JvmField var isOpen: Boolean) {
    fun close() {
        isOpen = false
    }

    /** Opens the item's submenu; false when it has none. */
    fun performItemAction(item: MenuEntry): Boolean {
        val submenu = item.submenu ?: return false
        submenu.isOpen = true
        return true
    }
}
