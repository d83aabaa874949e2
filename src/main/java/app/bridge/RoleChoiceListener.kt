package app.bridge

import android.content.DialogInterface

import app.launch.NativeTile
import app.launch.PickerEntry

/** The role picker: the chosen app becomes the role's app and the role tile opens it. */
internal class RoleChoiceListener(
    private val controller: AppChooserController,
    private val roleKey: String,
    private val choices: List<PickerEntry>,
    private val tile: NativeTile,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        controller.dialog = null
        val choice = choices.getOrNull(which) ?: return
        val appsManager = controller.appsManager
        if (appsManager.chooseRole(roleKey, choice.key) != "chosen") {
            controller.requestLoad()
            return
        }
        val state = appsManager.openTile(tile.id)
        if (state == "opened") controller.mainHandler.postDelayed(controller.hideRunnable, 1000L)
        // A role still to choose after a choice reloads the tiles rather than asking again.
        controller.handleState(tile, state, true)
    }
}
