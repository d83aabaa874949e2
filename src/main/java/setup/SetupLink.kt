package setup

import android.util.Log
import app.origins.UrlUtils
import app.bridge.ServerOrigin
import enrollment.EnrollOutcome
import net.raldatix.rundellos.ui.setup.SetupActivity
import server.ServerRegistry

/**
 * A setup link the home page hands to setup (northwind://setup?server=<origin>&token=<setup token>,
 * with autoFinish=1 to turn listening on once enrolled).
 */
sealed interface SetupLink {
    val server: ServerOrigin
    val setupToken: String
}

class TokenSetupLink(
    override val server: ServerOrigin,
    override val setupToken: String,
    val autoFinish: Boolean,
) : SetupLink

/**
 * The setup link the activity was opened with, or null when there is none or it is malformed or
 * names a server that is not one of the app's. Reads the server list, so not on the main thread.
 */
fun loadSetupLink(activity: SetupActivity): SetupLink? {
    val data = activity.intent?.data ?: return null
    if (data.scheme != "northwind" || data.host != "setup") return null
    val token = data.getQueryParameter("token")
    val origin = UrlUtils.normalizeUrl(data.getQueryParameter("server"))
    val server = ServerRegistry.INSTANCE.knownServers(activity).firstOrNull { it.url == origin }
    if (token.isNullOrBlank() || server == null) {
        Log.w("RaldatixOsSetup", "setup link: rejected")
        return null
    }
    return TokenSetupLink(server, token, data.getQueryParameter("autoFinish") == "1")
}

/** Blocking; EnrollCoroutine runs it on the IO dispatcher. */
fun enrollFromLink(activity: SetupActivity, link: SetupLink): EnrollOutcome =
    activity.enrollmentManager.enroll(link.server, link.setupToken)
