/*
 * A lambda-friendly interface that maps one nullable value to another.
 */
package functions

// A function of one value.
fun interface Invokable {
    fun invoke(arg: Any?): Any?
}
