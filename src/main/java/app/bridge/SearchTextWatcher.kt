package app.bridge

import android.text.Editable
import android.text.TextWatcher

/** Filters the search results on every change of the search text. */
internal class SearchTextWatcher(private val controller: AppChooserController) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(text: Editable?) {
        controller.startFilter()
    }
}
