// Stand-in for the ad SDK's string helper.
package com.applovin.impl

object A_2 {
    /** Appends the throwable's message to the builder and returns the text. */
    @JvmStatic
    fun i(throwable: Throwable, builder: StringBuilder): String = builder.append(throwable.message).toString()
}
