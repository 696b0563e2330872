/*
 * Receives an offer result as an untyped value, possibly null.
 */
package result

interface ResultListener {
    fun handleOfferResult(value: Any?)
}
