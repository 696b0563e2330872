/*
 * Answers a call with a result, an error, or not implemented.
 */
package channel

/**
 * The outcome of a call. error takes its details first, the order in which every caller passes
 * them: error(null, "error", message).
 */
interface Reply {
    fun success(result: Any?)

    fun error(details: Any?, code: String, message: String?)

    fun notImplemented()
}
