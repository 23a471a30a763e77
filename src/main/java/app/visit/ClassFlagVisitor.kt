/*
 * Marks state.d true when a visited class id equals a0_2.c, returning no nested visitor.
 */
package app.visit

import ci.b_2
import eh.q0_2
import mh.a0_2
import pg.v_2
import vh.i_2

internal class ClassFlagVisitor(private val state: v_2) : i_2.c_2 {
    override fun b(classId: b_2, element: q0_2): i_2.a_2? {
        if (classId == a0_2.c) state.d = true
        return null
    }

    override fun a() {}
}
