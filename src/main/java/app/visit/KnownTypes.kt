/*
 * Holds a set of b_2 values built once from six b0 constants, plus one fallback from b0.g.
 */
package app.visit

import ci.b_2
import ej.v_2
import mh.b0

object KnownTypes {
    val knownTypes: Set<b_2>
    val fallbackType: b_2 = b_2.l(b0.g)

    init {
        // Keeps the listed order and drops duplicates.
        val types = LinkedHashSet<b_2>()
        for (it in v_2.K(
            b0.a,
            b0.h,
            b0.i,
            b0.c,
            b0.d,
            b0.f
        )
        ) {
            types.add(b_2.l(it))
        }
        knownTypes = types
    }
}
