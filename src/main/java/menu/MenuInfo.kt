/*
 * Wraps the MenuModel of one menu level in a cascade.
 */
package menu

class MenuInfo(@JvmField val menu: MenuModel)
