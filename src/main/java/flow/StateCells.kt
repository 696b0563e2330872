/*
 * Makes a new StateCell on each call, holding the given value.
 */
package flow

object StateCells {
    @JvmStatic
    fun of(initial: Any?): StateCell = StateCell(initial)
}
