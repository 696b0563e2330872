/*
 * Schedules or cancels delayed work for hovering over a menu item.
 */
package widget

import menu.MenuEntry
import menu.MenuModel

interface HoverListener {
    fun scheduleDelayedTask(model: MenuModel, item: MenuEntry)

    fun cancelCallbacks(model: MenuModel, item: MenuEntry)
}
