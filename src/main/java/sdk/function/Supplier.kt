/*
 * Extends a_2 with a call method that takes no arguments and returns R.
 */
package sdk.function

import dg.a_2

interface Supplier<R> : a_2<R> {
    fun call(): R
}
