/*
 * Runs one update attempt for UpdateManager: it queries the latest release, lets ReleaseEvaluator
 * advance the state, then gets a verified APK. It either reuses a kept file whose size and SHA-256
 * still match, or downloads to a .part file, hashes it and renames it. The APK's package name,
 * versionCode and signers are then compared with the running app. Only then is the digest stored
 * in prefs and the phase set to READY_TO_INSTALL or AWAITING_PERMISSION. Each step reads
 * currentState after the previous updateState, so the order of steps matters.
 */
package app.update

import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.edit
import util.AndroidCompat
import java.io.File
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext

/**
 * Every failure path records a FailureReason and returns, so no later step runs after a failure.
 */
internal suspend fun UpdateManager.installWhenReady(autoInstall: Boolean) {
  try {
    // A result that is not Parsed is cast to Failure; any other type makes the cast throw, which
    // the outer catch turns into INSTALL_FAILED.
    val queried =
      when (val result = queryLatestRelease()) {
        is Parsed -> result
        else -> {
          fail((result as Failure).error)
          return
        }
      }
    val release =
      when (val parsed = queried.parse) {
        is OkResult -> parsed.release
        // Unavailable maps to NOT_FOUND; any other outcome that is not OkResult counts as bad
        // metadata.
        Unavailable.INSTANCE -> {
          fail(FailureReason.NOT_FOUND)
          return
        }
        else -> {
          fail(FailureReason.INVALID_METADATA)
          return
        }
      }
    val origin = queried.origin
    // The phase that advance returns decides whether anything after this point runs.
    updateState(
      ReleaseEvaluator.advance(
        currentState,
        release,
        currentVersionCode,
        System.currentTimeMillis(),
      ),
    )
    if (currentState.phase == UpdatePhase.INSTALLED) {
      // This release is already installed.
      clearUpdatesDir()
      return
    }
    val updatesDir = updatesDir()
    // Both names contain the release version, so artifacts of different releases never share a
    // path.
    val finalFile = File(updatesDir, "raldatix-os-${release.version}.apk")
    val partFile = File(updatesDir, "raldatix-os-${release.version}.apk.part")

    // A previously verified artifact is only reused while its recorded
    // digest matches this release; every other file in the directory is
    // deleted.
    var verifiedReuse = false
    val cachedDigest = prefs().getString("verifiedSha256", null)
    // keep is null unless the stored digest equals this release's digest; in that case only
    // finalFile survives the cleanup, and a stale .part file is deleted either way.
    val keep = finalFile.name.takeIf { cachedDigest == release.sha256 }
    (updatesDir.list()?.asIterable() ?: emptyList())
      .filter { it != keep }
      .forEach { File(updatesDir, it).delete() }
    if (cachedDigest == release.sha256) {
      // A matching digest in prefs is not enough, so the kept file is measured and re-hashed
      // before it is reused.
      val reusable =
        finalFile.isFile &&
          finalFile.length() == release.sizeBytes &&
          finalFile.inputStream().use { AndroidCompat.sha256Hex(it) }
            .equals(release.sha256, ignoreCase = true)
      if (reusable) {
        // The kept artifact is complete and its digest matches: skip the download.
        verifiedReuse = true
        updateState(
          if (currentState.phase == UpdatePhase.DOWNLOADING) currentState.let {it.copy(
            downloadedBytes = maxOf(currentState.bytesDownloaded, release.sizeBytes),
            totalBytes = release.sizeBytes,
            checkedAtMillis = System.currentTimeMillis(),
          )}else{currentState},
        )
        updateState(
          if (currentState.phase == UpdatePhase.DOWNLOADING) currentState.let {it.copy(
            phase = UpdatePhase.VERIFYING,
            checkedAtMillis = System.currentTimeMillis(),
          )}else{currentState},
        )
      }
    }
    if (!verifiedReuse) {
      // Needs the full APK size plus 10485760 bytes of headroom; for example, a 50,000,000-byte
      // release needs 60,485,760 usable bytes.
      if (updatesDir.usableSpace < release.sizeBytes + 10485760L) {
        fail(FailureReason.STORAGE)
        return
      }
      if (partFile.isFile) partFile.delete()
      // download returns a FailureReason on failure and null on success.
      download(release, partFile, origin.host, coroutineContext)?.let {
        fail(it)
        return
      }
      updateState(
        if (currentState.phase == UpdatePhase.DOWNLOADING) currentState.let {it.copy(
          phase = UpdatePhase.VERIFYING,
          checkedAtMillis = System.currentTimeMillis(),
        )}else{currentState},
      )
      // The length is checked first, so a short file is rejected without being hashed; the hex
      // comparison ignores case.
      val digestOk =
        partFile.isFile && partFile.length() == release.sizeBytes &&
          partFile.inputStream().use { AndroidCompat.sha256Hex(it) }
            .equals(release.sha256, ignoreCase = true)
      if (!digestOk) {
        partFile.delete()
        fail(FailureReason.CORRUPT)
        return
      }
      // Only a file that passed the digest check gets the final name.
      if (!partFile.renameTo(finalFile)) {
        fail(FailureReason.STORAGE)
        return
      }
    }

    // Shape check: readable APK for this package, the announced versionCode,
    // higher than the current install, and matching signers. Any failure
    // deletes the artifact and its recorded digest.
    val installed = currentAppInfo
    // From API 28 the archive is read with GET_SIGNING_CERTIFICATES and longVersionCode is used. A
    // null packageName makes candidate null, which is reported as CORRUPT.
    val candidate =
      ctx.packageManager
        .getPackageArchiveInfo(
          finalFile.path,
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES
          else @Suppress("DEPRECATION") PackageManager.GET_SIGNATURES,
        )
        ?.let {
          PackageFacts(
            it.packageName ?: return@let null,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.longVersionCode else @Suppress("DEPRECATION") it.versionCode.toLong(),
            signingCertDigests(it),
          )
        }
    // The first matching check wins; for example, with installed 41, release 42 and candidate 42,
    // only the signer check remains.
    val error = when {candidate== null -> FailureReason.CORRUPT
    candidate.packageName!= installed.packageName -> FailureReason.WRONG_PACKAGE
    candidate.versionCode!= release.versionCode -> FailureReason.INVALID_METADATA
    candidate.versionCode<= installed.versionCode -> FailureReason.NOT_NEWER
    // Signer sets are only compared when both are known.
    candidate.signerSha256.isNotEmpty() && installed.signerSha256.isNotEmpty() &&
      candidate.signerSha256 != installed.signerSha256 -> FailureReason.SIGNATURE_MISMATCH
    else-> null
}
    if (error != null) {
      finalFile.delete()
      // Removing both keys stops a later attempt from reusing the rejected file.
      prefs().edit { remove("verifiedVersionCode");remove("verifiedSha256") }
      fail(error)
      return
    }
    // With the digest recorded, the next attempt can reuse finalFile instead of downloading it
    // again.
    prefs().edit { putLong("verifiedVersionCode", release.versionCode); putString("verifiedSha256", release.sha256) }
    // The phase changes only from VERIFYING or READY_TO_INSTALL; without install permission it
    // becomes AWAITING_PERMISSION, and no install starts.
    updateState(
      if (currentState.phase == UpdatePhase.VERIFYING ||currentState.phase == UpdatePhase.READY_TO_INSTALL)
        currentState.let {it.copy(
          phase =
            if (canInstallPackages()) UpdatePhase.READY_TO_INSTALL
            else UpdatePhase.AWAITING_PERMISSION,
          error = null,
          detail = null,
          checkedAtMillis = System.currentTimeMillis(),
        )}else{currentState},
    )

    // Install once ready, automatically or through an install session.
    if (currentState.phase == UpdatePhase.READY_TO_INSTALL) {
      if (autoInstall) maybeAutoInstall() else install()
    }
  } catch (e: CancellationException) {
    // Cancellation is rethrown so that it is not recorded as INSTALL_FAILED.
    throw e
  } catch (e: Exception) {
    // Any other unexpected error ends the attempt as an install failure.
    Log.w("LarkfieldOsUpdate", "update failed unexpectedly: ${e.javaClass.name}: ${e.message}")
    fail(FailureReason.INSTALL_FAILED)
  }
}
