package app.bridge

import android.widget.CompoundButton

/** Kind 0 is the keep-own-layout switch: it sets the launcher's layout setting. */
internal class ChooserCheckedListener(
    private val kind: Int,
    private val controller: AppChooserController,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        controller.appsManager.setSuggestionsEnabled(checked)
    }
}
