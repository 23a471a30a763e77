/*
 * Extends a_2 with five parameter types; declares no methods itself.
 */
package sdk.function

import dg.a_2

interface Function5<P1, P2, P3, P4, P5, R> : a_2<R>
