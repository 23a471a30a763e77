/*
 * Gives every thread it creates the same name and the daemon flag set at construction; it returns
 * threads unstarted.
 */
package sdk.thread

import java.util.concurrent.ThreadFactory

class NamedDaemonThreadFactory(private val threadName: String, private val daemon: Boolean) : ThreadFactory {

    override fun newThread(r: Runnable): Thread {
        val thread = Thread(r, threadName)
        thread.isDaemon = daemon
        return thread
    }
}
