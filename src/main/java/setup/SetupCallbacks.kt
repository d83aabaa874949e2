package setup

import androidx.activity.result.ActivityResultCallback
import net.raldatix.rundellos.ui.setup.SetupActivity

/**
 * Permission results: kind 0 (setup's microphone request) carries on with setup; kind 5 (the home
 * screen's) needs nothing, as the permission is read again where it is used.
 */
class SetupCallbacks @JvmOverloads constructor(
    private val kind: Int,
    private val activity: SetupActivity? = null,
) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(result: Boolean?) {
        if (kind == 0) {
            SetupRunnable(activity!!, 1).run()
        }
    }
}
