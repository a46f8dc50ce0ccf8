/*
 * A one-function helper object for building message text from its parts.
 */
package com.drasania.app.signal

object SignalMath {
    /** Joins the parts of a spoken or shown message, in order, with nothing between them. */
    fun concat(vararg parts: String): String = parts.joinToString("")
}
