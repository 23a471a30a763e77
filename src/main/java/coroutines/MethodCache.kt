/*
 * Groups three nullable reflective Method references in MethodRefs; the companion keeps one
 * shared, mutable cache slot starting at null, plus EMPTY_CACHE with all three references null.
 */
package coroutines

import java.lang.reflect.Method

class MethodCache {
    class MethodRefs : Any {
        @JvmField
        val getMethod: Method?
        @JvmField
        val invokeMethod: Method?
        @JvmField
        val setMethod: Method?

        constructor(invokeMethod: Method?, setMethod: Method?, getMethod: Method?) : super() {
            this.invokeMethod = invokeMethod
            this.setMethod = setMethod
            this.getMethod = getMethod
        }

    }

    companion object {
        @JvmField
        var cache: MethodRefs? = null
        @JvmField
        val EMPTY_CACHE = MethodRefs(null, null, null)
    }
}
