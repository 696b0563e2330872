/*
 * Handles one incoming channel call and answers through the given Reply.
 */
package channel

interface CallHandler {
    fun onMethodCall(call: MethodInvocation, result: Reply)
}
