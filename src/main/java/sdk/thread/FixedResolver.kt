/*
 * Ignores its d_2 argument and always returns o_2.a, which is read once at construction.
 */
package sdk.thread

import nj.d_2
import nj.o_2

class FixedResolver : o_2.b_2 {
    val instance: o_2

    init {
        this.instance = o_2.a
    }

    override fun a(it: d_2): o_2 {
        return instance
    }
}
