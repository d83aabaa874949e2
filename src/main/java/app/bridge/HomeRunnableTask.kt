package app.bridge

import android.content.Context

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

import net.raldatix.rundellos.ui.home.HomeActivity

/** The coroutine that HomeActivity.startPageLoad launches: it runs HomePageReload for the reason given. */
internal class HomeRunnableTask(
    private val context: Context,
    private val activity: HomeActivity,
    private val tag: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        HomePageReload(context, activity, tag).load()
    }
}
