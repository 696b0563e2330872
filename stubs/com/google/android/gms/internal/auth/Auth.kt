// Stand-in for a Google Play services holder: it keeps one value, c.
package com.google.android.gms.internal.auth

class h_2(@JvmField val c: Any?)
