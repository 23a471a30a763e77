package monitoring

/**
 * Whether performance logging is on. The server setting performanceLoggingEnabled=false turns it
 * off for the rest of the process.
 */
class PerformanceMonitor private constructor() {

    @Volatile
    var isEnabled: Boolean = true
        private set

    fun disable() {
        isEnabled = false
    }

    companion object {
        private val instance = PerformanceMonitor()

        @JvmStatic
        fun getInstance(): PerformanceMonitor = instance
    }
}
