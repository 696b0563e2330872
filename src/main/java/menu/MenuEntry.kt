/*
 * A menu item: whether it is enabled, and its submenu or null.
 */
package menu

class MenuEntry(@JvmField val enabled: Boolean, @JvmField val submenu: MenuModel?)
