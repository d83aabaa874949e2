package app.bridge

import app.launch.NativeTile

/** Reads the launcher tiles on the chooser's worker thread and shows them if still wanted. */
internal class LoadTask(
    private val controller: AppChooserController,
    private val requestId: Int,
) : () -> Unit {
    override fun invoke() {
        val appsManager = controller.appsManager
        val tiles: List<NativeTile> = try {
            appsManager.refreshRoles()
            val store = appsManager.stateStore
            val entries = store.getApps()
            store.getOrder().mapNotNull { appsManager.buildTile(it, entries) }
        } catch (e: Exception) {
            emptyList()
        }
        controller.mainHandler.post {
            // A newer load, or the end of the screen, makes this result stale.
            if (controller.destroyed || requestId != controller.requestCounter) return@post
            controller.gridAdapter.submit(tiles)
            controller.ready = true
            controller.lastUpdateTime = controller.clock.invoke() as Long
        }
    }
}
