/*
 * Extends a_2 with seven parameter types; declares no methods itself.
 */
package sdk.function

import dg.a_2

interface Function7<P1, P2, P3, P4, P5, P6, P7, R> : a_2<R>
