package app.bridge

import android.content.Context

import net.raldatix.rundellos.ui.home.HomeActivity

import norlelia.PreferenceStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HomePageReload(
    private val context: Context,
    private val activity: HomeActivity,
    private val tag: String,
) {
    /**
     * The credential is read on the caller's dispatcher; only the load runs on the main thread.
     */
    suspend fun load() {
        val credential = PreferenceStore(context, 3).loadCredential()
        withContext(Dispatchers.Main) {
            activity.homePageLoader.load(credential, tag)
        }
    }
}
