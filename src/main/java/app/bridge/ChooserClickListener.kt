/*
 * Handles the chooser's header buttons, with each listener fixed to one kind. Every action goes
 * through the shared controller, which owns the view binding, the main handler and the search
 * state.
 */
package app.bridge

import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * The chooser's buttons by kind: 0 closes the panel, 1 goes back to the tiles, 2 opens the search,
 * 3 closes the search, 4 clears the search text.
 */
internal class ChooserClickListener(
    private val controller: AppChooserController,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> controller.reset()
            1, 3 -> controller.showDefaultLayout()
            // Opening search hides the tile view and cancels a pending auto-hide, so the panel
            // stays up while typing. It then focuses the field and asks for the keyboard. A
            // missing input service just skips the keyboard.
            2 -> {
                val binding = controller.binding
                controller.searchEnabled = true
                controller.mainHandler.removeCallbacks(controller.hideRunnable)
                binding.appsHeader.visibility = View.GONE
                binding.appsHiddenCheck.visibility = View.GONE
                binding.appsFavoritesList.visibility = View.GONE
                binding.appsRecentRow.visibility = View.GONE
                binding.appsContent.visibility = View.VISIBLE
                val field = binding.appsSearchField
                field.requestFocus()
                controller.context.getSystemService(InputMethodManager::class.java)
                    ?.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
                controller.startFilter()
            }
            else -> controller.binding.appsSearchField.setText("")
        }
    }
}
