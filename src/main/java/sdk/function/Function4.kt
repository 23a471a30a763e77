/*
 * Extends a_2 with four parameter types; declares no methods itself.
 */
package sdk.function

import dg.a_2

interface Function4<P1, P2, P3, P4, R> : a_2<R>
