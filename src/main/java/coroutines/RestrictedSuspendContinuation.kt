/*
 * Pins the coroutine context to g_2.d: a() always returns it, and construction throws
 * IllegalArgumentException unless completion is null or reports that context.
 */
package coroutines

import hg.d_2
import hg.f
import hg.g_2
import coroutines.a_2

abstract class RestrictedSuspendContinuation(
        completion: d_2<Any?>?
) : a_2(completion) {
    init {
        require(completion == null || completion.a() === g_2.d) {
            "Coroutines with restricted suspension must have EmptyCoroutineContext"
        }
    }

    final override fun a(): f {
        return g_2.d
    }
}
