/*
 * Turns cursor names into Android system pointer icons and applies them to a View; setCursor looks
 * the name up in a fixed table and falls back to TYPE_DEFAULT.
 */
package plugins

import android.view.PointerIcon
import android.view.View

/**
 * A plugin's binding to the engine. As the cursor channel's delegate, its own delegate is the View
 * whose pointer icon setCursor sets.
 */
class Binding(@JvmField val delegate: Any?) {
    /** Sets the pointer icon of a cursor kind; an unknown kind gets the default icon. */
    fun setCursor(kind: String?) {
        // Throws ClassCastException unless the delegate is a View, so a Binding used for cursors
        // must wrap one.
        val view = delegate as View
        // Example: "text" gives TYPE_TEXT; null, or a name missing from the table such as
        // "pointer", gives TYPE_DEFAULT.
        view.pointerIcon = PointerIcon.getSystemIcon(view.context, CURSORS[kind] ?: PointerIcon.TYPE_DEFAULT)
    }

    companion object {
        /**
         * Some names share an icon: "move" and "allScroll" both map to TYPE_ALL_SCROLL, and
         * "forbidden" and "noDrop" both map to TYPE_NO_DROP.
         */
        private val CURSORS = mapOf(
            "alias" to PointerIcon.TYPE_ALIAS,
            "allScroll" to PointerIcon.TYPE_ALL_SCROLL,
            "basic" to PointerIcon.TYPE_ARROW,
            "cell" to PointerIcon.TYPE_CELL,
            "click" to PointerIcon.TYPE_HAND,
            "contextMenu" to PointerIcon.TYPE_CONTEXT_MENU,
            "copy" to PointerIcon.TYPE_COPY,
            "forbidden" to PointerIcon.TYPE_NO_DROP,
            "grab" to PointerIcon.TYPE_GRAB,
            "grabbing" to PointerIcon.TYPE_GRABBING,
            "help" to PointerIcon.TYPE_HELP,
            "move" to PointerIcon.TYPE_ALL_SCROLL,
            "none" to PointerIcon.TYPE_NULL,
            "noDrop" to PointerIcon.TYPE_NO_DROP,
            "precise" to PointerIcon.TYPE_CROSSHAIR,
            "text" to PointerIcon.TYPE_TEXT,
            "verticalText" to PointerIcon.TYPE_VERTICAL_TEXT,
            "wait" to PointerIcon.TYPE_WAIT,
            "zoomIn" to PointerIcon.TYPE_ZOOM_IN,
            "zoomOut" to PointerIcon.TYPE_ZOOM_OUT
        )
    }
}
