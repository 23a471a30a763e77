/*
 * Base continuation holding a context, given directly or taken from completion.a(); a() asserts it
 * non-null, so a missing context throws NullPointerException there.
 */
package coroutines

import hg.d_2
import hg.e_2
import hg.f
import coroutines.a_2
import coroutines.b_2

abstract class SuspendContinuation(
        completion: d_2<Any?>?,
        @JvmField val context: f?
) : a_2(completion) {

    /**
     * Uses the context of [completion], or none if it is null.
     */
    constructor(completion: d_2<Any?>?) : this(completion, if (completion != null) completion.a() else null)

    @Transient
    @JvmField
    var intercepted: d_2<Any?>? = null

    final override fun a(): f {
        return context!!
    }

    final override fun i() {
        val intercepted = intercepted
        // Skips the handoff when nothing was stored or the stored value is this; in both cases
        // intercepted still ends up as b_2.d.
        if (intercepted != null && intercepted !== this) {
            context!![e_2.a_2.d]!!.i(intercepted)
        }
        this.intercepted = b_2.d
    }
}
