/*
 * Extends a_2 with eleven parameter types; declares no methods itself.
 */
package sdk.function

import dg.a_2

interface Function11<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, R> : a_2<R>
