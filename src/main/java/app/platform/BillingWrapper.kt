/*
 * Holds a single untyped value, which may be null.
 */
package app.platform

class BillingWrapper(@JvmField val value: Any?)
