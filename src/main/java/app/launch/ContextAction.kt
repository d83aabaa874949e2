/*
 * Runs one of several context operations chosen by the type code. It takes one untyped argument,
 * and each branch casts that argument to the type it needs, so a wrong argument throws
 * ClassCastException.
 */
package app.launch

import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.content.pm.PackageManager
import app.readaloud.TtsCallbacks
import app.readaloud.TtsController
import java.io.File
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption

class ContextAction(val context: Context, val type: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (type) {
        0 -> {
            val intent = arg as Intent
            // Started from the application context, where the platform expects the intent to carry
            // the new-task flag.
            context.applicationContext.startActivity(intent)
        }

        1 -> {
            val installedApp = arg as InstalledApp
            val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
            // The launcher service starts the app's main activity for the given user profile, with
            // no source bounds or options.
            launcherApps.startMainActivity(installedApp.component, installedApp.user, null, null)
        }

        2 -> {
            val intent = arg as Intent
            context.startActivity(intent)
        }

        3 -> {
            val pkg = arg as String
            try {
                // The lookup succeeds only for an installed package; the not-found exception maps
                // to false.
                context.packageManager.getApplicationInfo(pkg, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        4 -> {
            val intent = arg as Intent
            // True when some activity can handle the intent.
            context.packageManager.resolveActivity(intent, 0) != null
        }

        5 -> {
            val intent = arg as Intent
            context.startActivity(intent)
        }

        6 -> {
            val intent = arg as Intent
            context.startActivity(intent)
        }

        7 -> {
            val body = arg as String
            val file = File(context.filesDir, "offline/podcasts-last.json")
            // Creates the offline folder if needed; if that fails, the error shows up at the
            // write.
            file.parentFile?.mkdirs()
            // Written to a temporary file first so the saved list is replaced in one step.
            val tmp = File(file.path + ".tmp")
            tmp.writeText(body)
            try {
                Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE)
            } catch (e: AtomicMoveNotSupportedException) {
                // Where an atomic rename isn't supported, a plain replacing move is used instead.
                Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING)
            }
            Unit
        }

        else -> {
            // Any other type code builds a TtsController for the callbacks and returns it.
            val callbacks = arg as TtsCallbacks
            TtsController(context, callbacks)
        }
    }
}
