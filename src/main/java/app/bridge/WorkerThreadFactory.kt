package app.bridge

import java.util.concurrent.ThreadFactory

/** Threads for background work; kind 1 is the apps chooser's worker. */
internal class WorkerThreadFactory(private val kind: Int) : ThreadFactory {
    override fun newThread(task: Runnable): Thread =
        Thread(task, "apps-chooser").apply { isDaemon = true }
}
