/*
 * Answers one of several device queries chosen by the type code. These are whether the music app
 * or a second package is installed, the first active media session of either package, the active
 * network's metering state, or, for any other code, preparing the shared text-to-speech session.
 */
package app.media

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.media.session.MediaSessionManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.offline.MeteredState
import app.readaloud.TtsSessionHolder
import net.raldatix.rundellos.music.MediaNotificationListener

class SourceProbe(val context: Context, val type: Int) : () -> Any? {
    override fun invoke(): Any? = when (type) {
        0 -> {
            val packageManager = context.packageManager
            AppleMusicSupport.isInstalled(packageManager)
        }

        1 -> {
            val systemService = context.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
            try {
                // Reading active sessions goes through the notification listener component; a
                // SecurityException means no access and yields null.
                systemService.getActiveSessions(ComponentName(context, MediaNotificationListener::class.java))
                    .firstOrNull { it.packageName == "com.apple.android.music" }
                    ?.let { MediaSessionWrapper(it) }
            } catch (e: SecurityException) {
                null
            }
        }

        2 -> {
            val packageManager = context.packageManager
            try {
                // True only if the package info can be read.
                packageManager.getPackageInfo("com.audible.application", 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        3 -> {
            val systemService = context.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
            try {
                systemService.getActiveSessions(ComponentName(context, MediaNotificationListener::class.java))
                    .firstOrNull { it.packageName == "com.audible.application" }
                    ?.let { AudibleSession(it) }
            } catch (e: SecurityException) {
                null
            }
        }

        4 -> {
            // Always yields a MeteredState. A missing service, no active network, missing
            // capabilities or a SecurityException all end as NONE through the fallback below.
            val systemService = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE)
            (systemService as? ConnectivityManager)?.let { manager ->
                try {
                    manager.activeNetwork?.let { network ->
                        val capabilities = manager.getNetworkCapabilities(network)
                        if (capabilities != null) {
                            // A network without internet capability counts as NONE; an internet
                            // network is UNMETERED only with the not-metered capability.
                            if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
                                app.offline.MeteredState.NONE
                            else if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED))
                                app.offline.MeteredState.UNMETERED
                            else
                                app.offline.MeteredState.METERED
                        } else app.offline.MeteredState.NONE
                    }
                } catch (ignored: SecurityException) {
                    null
                }
            } ?: app.offline.MeteredState.NONE
        }

        else -> {
            // Returns Unit after the shared holder prepares its session.
            TtsSessionHolder.instance.getSession(context).prepare()
            Unit
        }
    }
}
