/*
 * Suspend-continuation base that also implements f<Any?>; every instance reports arity 2, and
 * toString falls back to y_2.a.g when the inherited d is null.
 */
package coroutines

import hg.d_2
import pg.f
import pg.y_2

abstract class SuspendLambda : SuspendContinuation, f<Any?> {
    @JvmField
    val arity: Int

    constructor(completion: d_2<Any?>?) : super(completion) {
        this.arity = 2
    }

    override fun getArity(): Int {
        return arity
    }

    override fun toString(): String {
        // Without a completion, render as a lambda.
        return if (d == null)
            y_2.a.g(this)
        else
            super.toString()
    }
}
