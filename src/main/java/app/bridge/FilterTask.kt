/*
 * Lists the installed apps for the chooser's search on a worker thread, then hands the result to
 * the main thread, where it is shown only if that query is still the newest one. If the store or
 * the catalog throws, the list shown is empty.
 */
package app.bridge

import app.launch.PickerEntry

/** Lists the installed apps whose label holds the query, on the chooser's worker thread. */
internal class FilterTask(
    private val controller: AppChooserController,
    private val query: String,
    private val requestId: Int,
) : () -> Unit {
    override fun invoke() {
        val appsManager = controller.appsManager
        val entries: List<PickerEntry> = try {
            // An app counts as added when the order holds its key with the "app:" prefix. For
            // example, key "mail" is marked added if the order contains "app:mail".
            val added = appsManager.stateStore.getOrder().toSet()
            appsManager.catalog.listApps()
                .filter { query.isEmpty() || it.label.contains(query, ignoreCase = true) }
                .map { PickerEntry(it.key, it.label, added.contains("app:" + it.key)) }
        } catch (e: Exception) {
            emptyList()
        }
        controller.mainHandler.post {
            // Typing again raises queryCounter, so an older filter that finishes late is dropped.
            // Its result is also dropped once the screen is destroyed or search is turned off.
            if (controller.destroyed || !controller.searchEnabled || requestId != controller.queryCounter) return@post
            controller.listAdapter.submit(entries)
        }
    }
}
