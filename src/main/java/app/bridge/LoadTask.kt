package app.bridge

import app.launch.NativeTile

/** Reads the launcher tiles on the chooser's worker thread and shows them if still wanted. */
internal class LoadTask(
    private val controller: AppChooserController,
    private val requestId: Int,
) : () -> Unit {
    override fun invoke() {
        val hub = controller.hub
        val tiles: List<NativeTile> = try {
            hub.refreshRoles()
            val store = hub.stateStore
            val entries = store.getEntries()
            store.getOrder().mapNotNull { hub.buildTile(it, entries) }
        } catch (e: Exception) {
            emptyList()
        }
        controller.mainHandler.post {
            // A newer load, or the end of the screen, makes this result stale.
            if (controller.destroyed || requestId != controller.requestCounter) return@post
            controller.gridAdapter.submit(tiles)
            controller.ready = true
            controller.lastUpdateTime = controller.dispatcher.invoke() as Long
        }
    }
}
