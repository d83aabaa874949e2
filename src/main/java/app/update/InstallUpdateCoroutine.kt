package app.update

import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.edit
import app.alarm.AlarmKeyFactory
import util.AndroidCompat
import java.io.File
import kotlin.coroutines.coroutineContext

/**
 * Every failure path records a ReleaseError and returns, so no later step runs after a failure.
 */
internal suspend fun installWhenReady(autoInstall: Boolean) {
  try {
    val queried =
      when (val result = queryLatestRelease()) {
        is ReleaseQueryResult.Parsed -> result
        is ReleaseQueryResult.Failure -> {
          recordFailure(result.error)
          return
        }
      }
    val release =
      when (val parsed = queried.parse) {
        is ParseResult.Ok -> parsed.release
        ParseResult.Unavailable -> {
          recordFailure(ReleaseError.NOT_FOUND)
          return
        }
        is ParseResult.InvalidResult -> {
          recordFailure(ReleaseError.INVALID_METADATA)
          return
        }
      }
    val origin = queried.origin
    updateState(
      AlarmKeyFactory.advance(
        state,
        release,
        currentVersionCode(),
        System.currentTimeMillis(),
      ),
    )
    // Once advance reports INSTALLED, cached artifacts are no longer needed.
    if (state.phase == UpdatePhase.INSTALLED) {
      // This release is already installed.
      clearUpdatesDir()
      return
    }
    val updatesDir = updatesDir()
    val finalFile = File(updatesDir, "larkfield-os-${release.version}.apk")
    val partFile = File(updatesDir, "larkfield-os-${release.version}.apk.part")

    // A previously verified artifact is only reused while its recorded
    // digest matches this release; every other file in the directory is
    // deleted.
    var verifiedReuse = false
    val cachedDigest = preferences().getString("verifiedSha256", null)
    // The final file is kept only when the recorded digest equals this release's digest. Otherwise
    // everything in the directory is deleted, including that file.
    val keep = finalFile.name.takeIf { cachedDigest == release.sha256 }
    (updatesDir.list()?.asIterable() ?: emptyList())
      .filter { it != keep }
      .forEach { File(updatesDir, it).delete() }
    if (cachedDigest == release.sha256) {
      // Reuse needs exact size and digest equality. The hex comparison ignores case.
      val reusable =
        finalFile.isFile &&
          finalFile.length() == release.sizeBytes &&
          finalFile.inputStream().use { AndroidCompat.sha256Hex(it) }
            .equals(release.sha256, ignoreCase = true)
      if (reusable) {
        // The kept artifact is complete and its digest matches: skip the download.
        verifiedReuse = true
        // Both updates change state only while the phase is DOWNLOADING. Progress is filled in
        // first, then the phase moves to VERIFYING.
        updateState(
          if (state.phase == UpdatePhase.DOWNLOADING) state.let {it.copy(
            bytesDownloaded = maxOf(state.bytesDownloaded, release.sizeBytes),
            totalBytes = release.sizeBytes,
            updatedAtMillis = System.currentTimeMillis(),
          )}else{state},
        )
        updateState(
          if (state.phase == UpdatePhase.DOWNLOADING) state.let {it.copy(
            phase = UpdatePhase.VERIFYING,
            updatedAtMillis = System.currentTimeMillis(),
          )}else{state},
        )
      }
    }
    if (!verifiedReuse) {
      // This requires the APK size plus 10485760 bytes (10 MiB) free. For example, a 50 MiB
      // release needs 60 MiB usable.
      if (updatesDir.usableSpace < release.sizeBytes + 10485760L) {
        recordFailure(ReleaseError.STORAGE)
        return
      }
      // A leftover part file is removed so the download never appends to stale bytes.
      if (partFile.isFile) partFile.delete()
      // A non-null result is the download error.
      downloadApk(release, partFile, origin.source, coroutineContext)?.let {
        recordFailure(it)
        return
      }
      updateState(
        if (state.phase == UpdatePhase.DOWNLOADING) state.let {it.copy(
          phase = UpdatePhase.VERIFYING,
          updatedAtMillis = System.currentTimeMillis(),
        )}else{state},
      )
      // The digest is checked on the part file, so the final name only ever holds a size- and
      // digest-verified APK.
      val digestOk =
        partFile.isFile && partFile.length() == release.sizeBytes &&
          partFile.inputStream().use { AndroidCompat.sha256Hex(it) }
            .equals(release.sha256, ignoreCase = true)
      if (!digestOk) {
        partFile.delete()
        recordFailure(ReleaseError.CORRUPT)
        return
      }
      // A failed rename is reported as a storage problem.
      if (!partFile.renameTo(finalFile)) {
        recordFailure(ReleaseError.STORAGE)
        return
      }
    }

    // Shape check: readable APK for this package, the announced versionCode,
    // higher than the current install, and matching signers. Any failure
    // deletes the artifact and its recorded digest.
    val installed = currentAppInfo()
    // API 28 and later report signing certificates; older levels use the deprecated signatures
    // flag.
    val candidate =
      ctx.packageManager
        .getPackageArchiveInfo(
          finalFile.path,
          if (Build.VERSION.SDK_INT >= 28) PackageManager.GET_SIGNING_CERTIFICATES
          else @Suppress("DEPRECATION") PackageManager.GET_SIGNATURES,
        )
        ?.let {
          PackageFacts(
            packageName = it.packageName ?: return@let null,
            versionCode = if (Build.VERSION.SDK_INT >= 28) it.longVersionCode else @Suppress("DEPRECATION") it.versionCode.toLong(),
            signerSha256 = signingCertDigests(it),
          )
        }
    // The first matching check decides the error.
    val error = when {candidate== null -> ReleaseError.CORRUPT
    candidate.packageName!= installed.packageName -> ReleaseError.WRONG_PACKAGE
    candidate.versionCode!= release.versionCode -> ReleaseError.INVALID_METADATA
    candidate.versionCode<= installed.versionCode -> ReleaseError.NOT_NEWER
    // Signer sets are only compared when both are known.
    candidate.signerSha256.isNotEmpty() && installed.signerSha256.isNotEmpty() &&
      candidate.signerSha256 != installed.signerSha256 -> ReleaseError.SIGNATURE_MISMATCH
    else-> null
}
    if (error != null) {
      finalFile.delete()
      preferences().edit { remove("verifiedVersionCode");remove("verifiedSha256") }
      recordFailure(error)
      return
    }
    // The digest is recorded only after the shape check, so a later run may reuse this file.
    preferences().edit { putLong("verifiedVersionCode", release.versionCode); putString("verifiedSha256", release.sha256) }
    // A successful verification clears any earlier error.
    updateState(
      if (state.phase == UpdatePhase.VERIFYING ||state.phase == UpdatePhase.READY_TO_INSTALL)
        state.let {it.copy(
          phase =
            if (canInstallPackages()) UpdatePhase.READY_TO_INSTALL
            else UpdatePhase.AWAITING_PERMISSION,
          error = null,
          errorDetail = null,
          updatedAtMillis = System.currentTimeMillis(),
        )}else{state},
    )

    // Install once ready, automatically or through an install session.
    if (state.phase == UpdatePhase.READY_TO_INSTALL) {
      if (autoInstall) maybeAutoInstall() else startInstallSession()
    }
  } catch (e: Exception) {
    // Any unexpected error ends the attempt as an install failure.
    Log.w("LarkfieldOsUpdate", "update failed unexpectedly: ${e.javaClass.name}: ${e.message}")
    recordFailure(ReleaseError.INSTALL_FAILED)
  }
}
