package app.bridge

import android.content.Context

import net.raldatix.rundellos.ui.home.HomeActivity

import norlelia.LauncherStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AppStatusLoader(
    private val context: Context,
    private val activity: HomeActivity,
    private val tag: String,
) {
    /**
     * The config is read on the caller's dispatcher; only the load runs on the main thread.
     */
    suspend fun load() {
        val cfg = LauncherStore(context, 3).loadCredential()
        withContext(Dispatchers.Main) {
            activity.homePageLoader.load(cfg, tag)
        }
    }
}
