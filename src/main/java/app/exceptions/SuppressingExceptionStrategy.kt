package app.exceptions

import kg.a_2

/**
 * Implementation of [a_2] which uses [Throwable.addSuppressed].
 */
public open class SuppressingExceptionStrategy() : a_2 () {

    /**
     * Attaches exception to cause as suppressed, so both remain reachable from cause.
     */
    final override fun a(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }

}
