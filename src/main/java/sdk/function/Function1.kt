/*
 * Extends a_2 with an invoke method taking one P1 argument.
 */
package sdk.function

import dg.a_2

interface Function1<P1, R> : a_2<R> {
    fun invoke(p1: P1): R
}
