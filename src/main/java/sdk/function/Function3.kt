/*
 * Extends a_2 with an apply method taking P1, P2 and P3.
 */
package sdk.function

import dg.a_2

interface Function3<P1, P2, P3, R> : a_2<R> {
    fun apply(p1: P1, p2: P2, p3: P3): R
}
