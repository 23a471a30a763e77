/*
 * Extends a_2 with an apply method taking P1 and P2.
 */
package sdk.function

import dg.a_2

interface Function2<P1, P2, R> : a_2<R> {
    fun apply(p1: P1, p2: P2): R
}
