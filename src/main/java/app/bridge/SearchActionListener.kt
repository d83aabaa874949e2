package app.bridge

import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

/** The keyboard's action key in the search field filters once more and hides the keyboard. */
internal class SearchActionListener(private val controller: AppChooserController) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        controller.startFilter()
        controller.context.getSystemService(InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
        return true
    }
}
