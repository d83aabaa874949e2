/*
 * Enrolls the phone with one server. It posts the setup token to that server's enroll path and
 * maps a network failure, an HTTP error or an unreadable reply to an outcome. It keeps the
 * returned credential only when the reply confirms enrollment for the exact server the link names,
 * and a stored credential also makes that server the selected one.
 */
package enrollment

import android.content.Context
import api.ApiClient
import api.ApiHttpError
import api.ApiNetworkFailure
import api.ApiSuccess
import api.DeviceCredentials
import api.MediaTypes
import app.bridge.ServerOrigin
import norlelia.PreferenceStore
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import server.ServerRegistry

/** Enrolls this phone with a server from a setup token, and keeps the credential it gets in store. */
class EnrollmentManager(context: Context) {
    private val context: Context = context.applicationContext

    @JvmField
    val store = PreferenceStore(context, 3)

    /** Blocking; call it off the main thread. */
    fun enroll(server: ServerOrigin, setupToken: String): EnrollOutcome {
        // The version name goes to both ApiClient and a header; it is "unknown" when the package
        // lookup throws or returns no version name.
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        } ?: "unknown"
        val client = ApiClient(server.url, version, ServerRegistry.INSTANCE.serverListFor(context))
        val request = Request.Builder()
            .url(server.url + ENROLL_PATH)
            .header("X-Agent-Kit-App-Version", version)
            .post(JSONObject().put("setupToken", setupToken).toString().toRequestBody(MediaTypes.JSON))
            .build()
        val result = client.execute(request, ApiClient.TEXT)
        if (result is ApiNetworkFailure) return NoNetwork
        if (result is ApiHttpError) return Refused(result.message)
        val reply = try {
            JSONObject((result as ApiSuccess).body as String)
        } catch (e: Exception) {
            return Refused("the server's reply could not be read")
        }
        val status = reply.optString("status")
        val credential = DeviceCredentials.fromJson(reply.optJSONObject("credential"))
        // Only a credential for the server the link names is kept.
        if (status != "enrolled" && status != "already-enrolled" || credential == null || credential.baseUrl != server.url) {
            // Reached when the status is neither "enrolled" nor "already-enrolled", when no
            // credential parsed, or when its baseUrl differs from server.url; && binds tighter
            // than ||.
            return Refused("the server's reply carried no credential for " + server.name)
        }
        if (!store.saveCredential(credential)) return NotSaved("the credential was not written")
        // Selection comes only after a successful save, so a failed write leaves the selected
        // server unchanged.
        ServerRegistry.INSTANCE.select(server)
        // Missing fields fall back to the server's own name and "this phone".
        val info = EnrollmentInfo(reply.optString("server", server.name), reply.optString("deviceName", "this phone"))
        return if (status == "already-enrolled") AlreadyEnrolled(info) else Enrolled(info)
    }

    companion object {
        const val ENROLL_PATH = "/api/android/enroll"
    }
}
