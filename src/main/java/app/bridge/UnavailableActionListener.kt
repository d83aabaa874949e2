package app.bridge

import android.content.DialogInterface

import app.launch.NativeTile

/** The unavailable dialog's actions for an app tile: 0 opens its store listing, 1 removes the tile. */
internal class UnavailableActionListener(
    private val controller: AppChooserController,
    private val tile: NativeTile,
    private val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        controller.dialog = null
        val appsManager = controller.appsManager
        if (kind == 0) {
            appsManager.openListing(tile.label, tile.id)
        } else {
            appsManager.removeApp(tile.id)
            controller.requestLoad()
        }
    }
}
