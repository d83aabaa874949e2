/*
 * Runs the app's self-update pipeline: checking release sources, downloading and verifying an APK,
 * and committing it through Android's PackageInstaller. One UpdateState is shared by every path;
 * updateState() persists it as JSON in SharedPreferences and posts it to listeners on the main
 * thread, while release-check results flow the same way through notifyCheckState(). start() must
 * run first, because it sets ctx and restores and reconciles the persisted state. Automatic passes
 * query a release, ask InstallPlanner whether to download or install, and hand off to
 * startUpdate() or maybeAutoInstall(). install() commits a session, and onInstallerStatus() turns
 * the broadcast result into the next phase.
 */
package app.update

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.edit
import ambient.wake.AppForegroundTracker
import app.home.status.StatusHelpers.buildUpdateNotification
import app.home.status.StatusHelpers.classifyNetworkError
import app.launch.ServiceConfigFactory
import app.media.ActionDispatcher
import app.bridge.SourceParser as SourceRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import net.raldatix.rundellos.update.UpdateInstallReceiver
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

/**
 * Owns the download/verify/install pipeline and the mutable state the rest
 * of the update subsystem shares.
 */
object UpdateManager
{
	/** Minimum age of a release check before an unforced check runs again. */
	val CHECK_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(15L)

	/** Failures after which an already verified download may be installed again. */
	val RETRYABLE_ERRORS: Set<FailureReason> = InstallPlanner.blockingErrors

	// Every key below lives in this one private preference file, which is always opened through
	// prefs().
	private const val PREFS_NAME = "raldatix_os_update"
	private const val KEY_STATE = "state"
	private const val KEY_SESSION_ID = "sessionId"
	private const val KEY_VERIFIED_VERSION = "verifiedVersionCode"
	private const val KEY_VERIFIED_SHA256 = "verifiedSha256"
	private const val KEY_LAST_AUTO_UPDATE_AT = "lastAutoUpdateAt"
	private const val KEY_AUTO_INSTALL_VERSION = "autoInstallVersionCode"
	private const val KEY_AUTO_INSTALL_AT = "autoInstallAt"
	// Holds the FailureReason code of the latest failure; fail() and onInstallerStatus() write it,
	// and a successful install removes it.
	const val KEY_LAST_UPDATE_ERROR = "lastUpdateError"
	private const val KEY_RELAUNCH_AFTER_UPDATE = "relaunchAfterUpdate"

	// The same id is used by postReadyNotification() and cancelReadyNotification(), so a cancel
	// removes exactly the notification that was posted.
	private const val UPDATE_NOTIFICATION_ID = 5

	// Read before the lock in start() and by startAutomaticPass(), so it must be volatile for the
	// double-checked start to work.
	@Volatile private var initialized = false
	// The download pipeline launched by startUpdate(); runAutomaticPass() joins it, and checks for
	// an active job skip new checks and reconciliation.
	private var installJob: Job? = null
	// Set by startAutomaticPass(); while it is active, further automatic passes are refused.
	private var checkJob: Job? = null
	// Confirmation intent from STATUS_PENDING_USER_ACTION; launchInstall() consumes it and sets it
	// back to null.
	@JvmField var pendingInstallIntent: Intent? = null
	// True from the hand-off of a confirmation intent until a new installer status arrives or
	// onForeground() finds that the installer closed.
	private var installPending = false
	// True only after an unattended commit in maybeAutoInstall(); it makes launchInstall() recheck
	// busy conditions. User-driven entry points clear it.
	private var autoInstallPending = false
	// Set before an install coroutine starts and cleared when a status arrives or install() fails,
	// so a second session is not started meanwhile.
	@JvmField @Volatile var installing = false
	// Only start() and updateState() assign it, so every later change is also persisted and
	// broadcast.
	@Volatile var currentState: UpdateState = UpdateState.IDLE
		private set
	// Listeners are always called on the main thread through mainHandler; the copy-on-write list
	// tolerates changes during iteration.
	@JvmField val stateListeners = CopyOnWriteArrayList<(UpdateState) -> Unit>()
	@Volatile var releaseCheck: ReleaseCheck = ReleaseCheck.DEFAULT
		private set
	@JvmField val checkListeners = CopyOnWriteArrayList<(ReleaseCheck) -> Unit>()
	private val mainHandler = Handler(Looper.getMainLooper())
	// Assigned in start(); any member that touches ctx before then throws
	// UninitializedPropertyAccessException.
	lateinit var ctx: Context
	private val scope = CoroutineScope(Job() + Dispatchers.IO)
	// Invoked anew each time conditions are needed, and the result is cast to BusySnapshot.
	private val conditionsProvider = ServiceConfigFactory(10)
	// Built lazily on the first request, then reused for release queries and downloads.
	private val httpClient: OkHttpClient by lazy { ServiceConfigFactory(11).invoke() as OkHttpClient }

	/** Starts the installer UI for a pending confirmation intent. */
	@JvmField @Volatile var installLauncher: ((Intent) -> Unit)? = null

	// Whether the host activity is resumed; null until the host has reported.
	@Volatile private var resumed: Boolean? = null

	// The one pending delayed retry; scheduleRetry() removes it before posting a new one.
	private var scheduledCheck: Runnable? = null

	// Set while the user was sent to the "install unknown apps" settings page.
	private var permissionRequested = false

	// Called by the host with its resumed state. On resume it first tries an unattended install,
	// then hands over any confirmation intent that arrived while the host was paused.
	fun setResumed(isResumed: Boolean?) {
		resumed = isResumed
		if (isResumed == true) {
			maybeAutoInstall()
			launchInstall()
		}
	}

	// User-driven install. It goes ahead from READY_TO_INSTALL, or from FAILED when the error is
	// in RETRYABLE_ERRORS and the verified download matches state.versionCode. For example, FAILED
	// with a retryable error, verifiedVersion 42 and versionCode 42 proceeds; versionCode 43
	// returns the state unchanged. Without install permission it stops at AWAITING_PERMISSION.
	fun startInstallIfReady(): UpdateState {
		synchronized(this) {
			if (installing) return currentState
			// A user-started install must not face the busy-condition checks that launchInstall()
			// applies to unattended commits.
			autoInstallPending = false
			var state = currentState
			val error = state.error
			val phase = state.phase
			if (
				phase != UpdatePhase.READY_TO_INSTALL &&
				(phase != UpdatePhase.FAILED || error == null || error !in RETRYABLE_ERRORS || verifiedVersion != state.versionCode)
			) return currentState
			if (state.phase == UpdatePhase.FAILED) {
				state = state.copy(
					phase = UpdatePhase.READY_TO_INSTALL,
					error = null,
					detail = null,
				)
				updateState(state)
			}
			// onForeground() picks the install up again once the user grants the permission.
			if (!canInstallPackages()) {
				val now = System.currentTimeMillis()
				if (state.phase == UpdatePhase.VERIFYING || state.phase == UpdatePhase.READY_TO_INSTALL) state = state.copy(
					phase = UpdatePhase.AWAITING_PERMISSION,
					error = null,
					detail = null,
					checkedAtMillis = now,
				)
				updateState(state)
				return state
			}
			// Set under the lock before the launch, so a concurrent caller returns early at the
			// installing check.
			installing = true
			scope.launch { install() }
			return state
		}
	}

	// Unattended install of a verified download. It commits only when nothing is busy and either
	// the host is resumed or, with the host state unknown, this package is its own installer on
	// Android 12+. Otherwise it schedules a timed retry when media or the grace period is the
	// reason, or posts the ready notification.
	fun maybeAutoInstall() {
		synchronized(this) {
			var state = currentState
			val error = state.error
			if (state.phase == UpdatePhase.FAILED && error != null && error in RETRYABLE_ERRORS && verifiedVersion == state.versionCode) {
				state = state.copy(
					phase = UpdatePhase.READY_TO_INSTALL,
					error = null,
					detail = null,
				)
				updateState(state)
			}
			val versionCode = state.versionCode ?: return
			if (state.phase != UpdatePhase.READY_TO_INSTALL) return
			// Install only what we verified — never re-installs whatever the mirror
			// currently serves after a post-verification swap.
			val verified = verifiedVersion
			if (verified == null || verified != versionCode || installing || !canInstallPackages()) return
			val prefs = prefs()
			// The contains() checks turn a missing key into null rather than 0.
			val autoInstallVersion = if (prefs.contains(KEY_AUTO_INSTALL_VERSION)) prefs.getLong(KEY_AUTO_INSTALL_VERSION, 0L) else null
			val autoInstallAt = if (prefs.contains(KEY_AUTO_INSTALL_AT)) prefs.getLong(KEY_AUTO_INSTALL_AT, 0L) else null
			val conditions = conditionsProvider.invoke() as BusySnapshot
			// A recent presence signal holds the install back for a 120 s grace period.
			val presenceAt = conditions.lastPlayingAtMillis
			// presenceRetryAt is lastPlayingAtMillis plus 120 000, set only when no window is
			// open, the presence is valid and nowMillis minus lastPlayingAtMillis
			// lies in [0, 120 000). For example, generation 500 000 and elapsed 560 000 give 620
			// 000; elapsed 620 000 or 499 000 gives null.
			val presenceRetryAt = if (presenceAt != null && !conditions.mediaPlaying && conditions.screenInteractive && conditions.nowMillis - presenceAt in 0L until 120_000L) presenceAt + 120_000L else null
			// Only media playback and the grace period lead to a timed retry; a voice turn or
			// speech alone defers to the notification.
			val waiting = conditions.mediaPlaying || presenceRetryAt != null
			val now = System.currentTimeMillis()
			// Break a loop on a chronically failing verified version (bounded
			// silent retry).
			if (autoInstallVersion == versionCode && autoInstallAt != null) {
				// For example, an attempt at 1 000 000 and now 2 000 000 give 1 000 000 ms, under
				// one hour, so no new attempt is made; now 4 700 000 proceeds. A negative gap
				// after a clock change also proceeds.
				val sinceAttempt = now - autoInstallAt
				if (sinceAttempt >= 0L && sinceAttempt < 3_600_000L) {
					// Within the hour, the notification is posted only when the host has never
					// reported its state.
					if (waiting) scheduleRetry(conditions) else if (resumed == null) postReadyNotification()
					return
				}
			}
			val resumedKnown = resumed != null
			val inForeground = resumed == true
			val blocked = conditions.voiceTurnActive || conditions.speaking || waiting
			val installer = installerPackageName
			val packageName = ctx.packageName
			// On Android 12+ a package that installed itself can commit without user action, which
			// setRequireUserAction in createSessionParams() requests.
			val selfInstalled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && installer == packageName
			val mode = if (blocked) {
				CommitMode.DEFER
			} else if (resumedKnown) {
				if (inForeground) CommitMode.COMMIT else CommitMode.DEFER
			} else if (selfInstalled) {
				CommitMode.COMMIT
			} else {
				CommitMode.DEFER
			}
			when (mode) {
				CommitMode.COMMIT -> {
					// The attempt is recorded before launching, so the one-hour window counts from
					// this commit even if install() fails.
					prefs.edit {
						putLong(KEY_AUTO_INSTALL_VERSION, versionCode)
						putLong(KEY_AUTO_INSTALL_AT, System.currentTimeMillis())
					}
					autoInstallPending = true
					cancelReadyNotification()
					installing = true
					scope.launch { install() }
				}
				CommitMode.DEFER -> if (waiting) scheduleRetry(conditions) else postReadyNotification()
			}
		}
	}

	// Uses the same grace-period rule as maybeAutoInstall(). For example, presence at 500 000 and
	// now 560 000 give retryAt 620 000 and a delay of 61 000 ms; without a grace period the delay
	// is 60 000 ms.
	private fun scheduleRetry(conditions: BusySnapshot) {
		val now = conditions.nowMillis
		val presenceAt = conditions.lastPlayingAtMillis
		var retryAt: Long? = null
		if (presenceAt != null && !conditions.mediaPlaying && conditions.screenInteractive) {
			val age = now - presenceAt
			if (age >= 0L && age < 120_000L) retryAt = presenceAt + 120_000L
		}
		// Re-evaluate just after the grace period ends, else in a minute.
		val delay = if (retryAt != null) retryAt - now + 1_000L else 60_000L
		scheduledCheck?.let { mainHandler.removeCallbacks(it) }
		val retry = Runnable { maybeAutoInstall() }
		scheduledCheck = retry
		mainHandler.postDelayed(retry, delay)
	}

	// Posts at most once per version code; cancelReadyNotification() resets the record. A null
	// version code is never deduplicated.
	fun postReadyNotification() {
		val versionCode = currentState.versionCode
		if (versionCode != null && notifiedVersionCode == versionCode) return
		// Returns without recording the version, so a later call tries again once the permission
		// is granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ctx.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
			return
		try {
			val manager = ctx.getSystemService(NotificationManager::class.java) ?: return
			manager.notify(UPDATE_NOTIFICATION_ID, buildUpdateNotification(ctx, currentState.version))
			notifiedVersionCode = versionCode
		} catch (e: SecurityException) {
			// POST_NOTIFICATIONS is revocable; log rather than crash.
			Log.w("CorvaleOsUpdate", "could not post the update-ready notification: ${e.message}")
		}
	}
	private var notifiedVersionCode: Long? = null

	// Safe to call from IO coroutines, since listeners run on the main thread.
	fun notifyCheckState(value: ReleaseCheck) {
		releaseCheck = value
		checkListeners.forEach { listener -> mainHandler.post { listener(value) } }
	}

	// Also runs for each download progress callback, so every progress step is written to
	// preferences.
	internal fun updateState(state: UpdateState) {
		currentState = state
		prefs().edit { putString(KEY_STATE, state.toJson()) }
		stateListeners.forEach { listener -> mainHandler.post { listener(state) } }
	}

	fun isInstallJobActive() = installJob?.isActive == true

	// Asks for signing certificates on Android 9+ and legacy signatures before that, then hashes
	// them with signingCertDigests().
	val currentAppInfo: PackageFacts
		get() {
			@Suppress("DEPRECATION")
			val packageInfo = ctx.packageManager.getPackageInfo(ctx.packageName, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES)
			return PackageFacts(
				packageInfo.packageName,
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else @Suppress("DEPRECATION") packageInfo.versionCode.toLong(),
				signingCertDigests(packageInfo),
			)
		}

	// Returns a file only if it exists and is non-empty; verifiedVersion and start() treat that as
	// proof the verified download is still there.
	fun getApkFileFor(version: String?): File? {
		if (version == null) return null
		val file = File(updatesDir(), "raldatix-os-$version.apk")
		return if (file.isFile && file.length() > 0L) file else null
	}

	// The target version is the largest of the available release and the state's version that is
	// above the installed code. For example, installed 40, release AVAILABLE 42 and state version
	// 41 give 42; if both are at most 40 it is null.
	val buildStatus: DeviceUpdateStatus
		get() {
			val prefs = prefs()
			val release = releaseCheck
			val progressState = when (currentState.phase) {
				UpdatePhase.IDLE, UpdatePhase.INSTALLED -> "idle"
				UpdatePhase.PREPARING, UpdatePhase.DOWNLOADING, UpdatePhase.VERIFYING -> "downloading"
				UpdatePhase.AWAITING_PERMISSION, UpdatePhase.AWAITING_CONFIRMATION -> "pending_user_action"
				UpdatePhase.READY_TO_INSTALL -> "verified"
				UpdatePhase.INSTALLING -> "installing"
				UpdatePhase.FAILED -> "failed"
			}
			val installedCode = currentVersionCode
			return DeviceUpdateStatus(
				progressState,
				listOfNotNull(release.versionCode.takeIf { release.status == ReleaseStatus.AVAILABLE }, currentState.versionCode).filter { it > installedCode }.maxOrNull(),
				installerPackageName,
				prefs.getString(KEY_LAST_UPDATE_ERROR, null),
				if (prefs.contains(KEY_LAST_AUTO_UPDATE_AT)) prefs.getLong(KEY_LAST_AUTO_UPDATE_AT, 0L) else null,
			)
		}

	// Deletes the entries of the updates directory and the verified keys, so verifiedVersion
	// becomes null afterwards.
	fun clearUpdatesDir() {
		val dir = updatesDir()
		dir.list()?.forEach { File(dir, it).delete() }
		prefs().edit {
			remove(KEY_VERIFIED_VERSION)
			remove(KEY_VERIFIED_SHA256)
		}
	}

	internal fun updatesDir(): File {
		// The directory is created on every call, so callers can write into it directly.
		return File(ctx.filesDir, "updates").apply { mkdirs() }
	}

	// Returns null when start() has not run, a pass is active, or an unforced pass comes within 15
	// minutes of the last one. For example, last 1 000 000 and now 1 600 000 give 600 000 < 900
	// 000, so null; a now earlier than last runs.
	fun startAutomaticPass(force: Boolean): Job? {
		synchronized(this) {
			if (!initialized) return null
			if (checkJob?.isActive == true) return null
			val lastCheck = if (prefs().contains(KEY_LAST_AUTO_UPDATE_AT)) prefs().getLong(KEY_LAST_AUTO_UPDATE_AT, 0L) else null
			val now = System.currentTimeMillis()
			// Unforced passes run at most once every 15 minutes.
			if (!force && lastCheck != null && now >= lastCheck && now - lastCheck < 900_000L) return null
			// Stamped before launching, so a pass that fails still counts toward the interval.
			prefs().edit { putLong(KEY_LAST_AUTO_UPDATE_AT, System.currentTimeMillis()) }
			return scope.launch { runAutomaticPass() }.also { checkJob = it }
		}
	}

	fun isOnline(): Boolean {
		val connectivityManager = ctx.getSystemService(ConnectivityManager::class.java) ?: return false
		val network = connectivityManager.activeNetwork ?: return false
		val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
		// Checks only for the INTERNET capability; validation is not required.
		return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
	}

	// Skipped while a check runs or an install job is active. An unforced check runs only when the
	// status is UNKNOWN or FAILED, or the last check is at least CHECK_INTERVAL_MILLIS old.
	fun checkForUpdates(force: Boolean) {
		synchronized(this) {
			val current = releaseCheck
			if (current.status == ReleaseStatus.CHECKING) return
			if (isInstallJobActive()) return
			if (!force) {
				val now = System.currentTimeMillis()
				val due = CHECK_INTERVAL_MILLIS
				val stale = when (current.status) {
					ReleaseStatus.UNKNOWN, ReleaseStatus.FAILED -> true
					ReleaseStatus.CHECKING -> false
					else -> now - current.checkedAtMillis >= due
				}
				if (!stale) return
			}
			// Keeps the previous version, error and time, so listeners still have them while
			// CHECKING.
			notifyCheckState(ReleaseCheck(ReleaseStatus.CHECKING, current.version, current.versionCode, current.error, current.checkedAtMillis))
			scope.launch {
				val result: ReleaseCheck = when (val queried = queryLatestRelease()) {
					is Parsed -> ReleaseEvaluator.evaluate(queried.parse, currentVersionCode, System.currentTimeMillis())
					else -> ReleaseCheck(ReleaseStatus.FAILED, null, null, (queried as Failure).error, System.currentTimeMillis())
				}
				notifyCheckState(result)
			}
		}
	}

	// The first call wins; later calls return at once, before or inside the lock.
	fun start(context: Context) {
		if (initialized) return
		synchronized(this) {
			if (initialized) return
			ctx = context.applicationContext

			// Restore the durable truth, then reconcile it against reality.
			val prefs = prefs()
			val restored = prefs.getString(KEY_STATE, null)?.let { UpdateState.fromJson(it) }
			val installedCode = currentVersionCode
			val installedName = currentVersionName
			val restoredVersion = restored?.version
			// A -1 default means no verified download; it counts only if the APK of the restored
			// version still exists.
			val verified = prefs().getLong(KEY_VERIFIED_VERSION, -1L)
			currentState = StateReducer.reconcile(
				persisted = restored,
				installedVersionCode = installedCode,
				installedVersionName = installedName,
				verifiedVersionCode = if (verified >= 0L && getApkFileFor(restoredVersion) != null) verified else null,
				canInstall = canInstallPackages(),
				now = System.currentTimeMillis(),
			)
			val state = currentState
			prefs().edit { putString(KEY_STATE, state.toJson()) }
			// A reconciled INSTALLED phase means the update landed, so the old error and downloads
			// are dropped.
			if (currentState.phase == UpdatePhase.INSTALLED) {
				prefs().edit { remove(KEY_LAST_UPDATE_ERROR) }
				clearUpdatesDir()
			}
			initialized = true
		}
	}

	// Ignores broadcasts for any session other than the stored one; an id of -1 is always
	// accepted. Each Failed carries whether the downloaded artifact must be deleted, which is true
	// for INVALID, CONFLICT and INCOMPATIBLE.
	fun onInstallerStatus(status: Int, sessionId: Int, intent: Intent?, message: String?) {
		val expected = prefs().getInt(KEY_SESSION_ID, -1)
		if (sessionId != -1 && sessionId != expected) {
			Log.i("CorvaleOsUpdate", "ignoring installer status $status for session $sessionId (committed $expected): $message")
			return
		}
		installing = false
		Log.i("CorvaleOsUpdate", "installer status $status: $message")
		val result: InstallerResult = when (status) {
			PackageInstaller.STATUS_PENDING_USER_ACTION -> InstallerStatus.PENDING_USER_ACTION
			PackageInstaller.STATUS_SUCCESS -> InstallerStatus.SUCCESS
			PackageInstaller.STATUS_FAILURE_BLOCKED -> Failed(FailureReason.INSTALL_BLOCKED, false)
			PackageInstaller.STATUS_FAILURE_ABORTED -> Failed(FailureReason.CANCELLED, false)
			PackageInstaller.STATUS_FAILURE_INVALID -> Failed(FailureReason.CORRUPT, true)
			PackageInstaller.STATUS_FAILURE_CONFLICT -> Failed(FailureReason.SIGNATURE_MISMATCH, true)
			PackageInstaller.STATUS_FAILURE_STORAGE -> Failed(FailureReason.STORAGE, false)
			PackageInstaller.STATUS_FAILURE_INCOMPATIBLE -> Failed(FailureReason.NOT_NEWER, true)
			else -> Failed(FailureReason.INSTALL_FAILED, false)
		}
		when (result) {
			InstallerStatus.PENDING_USER_ACTION -> {
				if (intent == null) {
					fail(FailureReason.INSTALLER_UNAVAILABLE)
					return
				}
				// Needed for starting the intent from a non-Activity context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				pendingInstallIntent = intent
				// Cleared so launchInstall() will hand this new intent over.
				installPending = false
				val state = currentState
				val now = System.currentTimeMillis()
				updateState(
					if (state.phase == UpdatePhase.READY_TO_INSTALL) state.copy(
						phase = UpdatePhase.AWAITING_CONFIRMATION,
						error = null,
						detail = null,
						checkedAtMillis = now,
					) else state
				)
				launchInstall()
				// If launchInstall() held the intent back (no launcher, or busy conditions), the
				// notification offers it instead.
				if (pendingInstallIntent != null) postReadyNotification()
			}
			InstallerStatus.SUCCESS -> {
				prefs().edit { remove(KEY_LAST_UPDATE_ERROR) }
				cancelReadyNotification()
				val state = currentState
				val version = currentState.version ?: currentVersionName
				val now = System.currentTimeMillis()
				updateState(
					state.copy(
						phase = UpdatePhase.INSTALLED,
						error = null,
						detail = "Corvale OS $version is installed.",
						checkedAtMillis = now,
					)
				)
				clearUpdatesDir()
			}
			is Failed -> {
				if (result.deleteArtifact) clearUpdatesDir()
				prefs().edit { putString(KEY_LAST_UPDATE_ERROR, result.error.code) }
				val state = currentState
				val now = System.currentTimeMillis()
				updateState(
					state.copy(
						phase = UpdatePhase.FAILED,
						downloadedBytes = 0L,
						error = result.error,
						detail = null,
						checkedAtMillis = now,
					)
				)
			}
		}
	}

	// Handles three cases: the installer UI closed without a result, a return from the permission
	// page, and plain reconciliation when no install job runs.
	fun onForeground() {
		val state = currentState
		val phase = state.phase
		// The installer UI went away without reporting a result.
		if (phase == UpdatePhase.AWAITING_CONFIRMATION && installPending) {
			installPending = false
			installing = false
			updateState(
				state.copy(
					phase = UpdatePhase.READY_TO_INSTALL,
					detail = "Android's installer closed without updating. Tap Install update to try again.",
				)
			)
			return
		}
		if (phase == UpdatePhase.AWAITING_PERMISSION) {
			// The install resumes only if permission is now granted and the verified download
			// still matches the state's version.
			if (canInstallPackages() && verifiedVersion == state.versionCode) {
				updateState(StateReducer.reconcile(currentState, currentVersionCode, currentVersionName, verifiedVersion, true, System.currentTimeMillis()))
				if (currentState.phase == UpdatePhase.READY_TO_INSTALL) scope.launch { startInstallIfReady() }
			} else if (permissionRequested) {
				val current = currentState
				val now = System.currentTimeMillis()
				updateState(
					current.copy(
						phase = UpdatePhase.FAILED,
						downloadedBytes = 0L,
						error = FailureReason.PERMISSION_DENIED,
						detail = null,
						checkedAtMillis = now,
					)
				)
			}
			permissionRequested = false
			return
		}
		if (!isInstallJobActive()) {
			val reconciled = StateReducer.reconcile(currentState, currentVersionCode, currentVersionName, verifiedVersion, canInstallPackages(), System.currentTimeMillis())
			// Written only on change, to avoid a preference write and broadcast on every
			// foreground.
			if (reconciled != currentState) updateState(reconciled)
		}
	}

	fun cancelReadyNotification() {
		notifiedVersionCode = null
		ctx.getSystemService(NotificationManager::class.java)?.cancel(UPDATE_NOTIFICATION_ID)
	}

	private val installerPackageName: String?
		get() = try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				ctx.packageManager.getInstallSourceInfo(ctx.packageName).installingPackageName
			} else {
				@Suppress("DEPRECATION")
				ctx.packageManager.getInstallerPackageName(ctx.packageName)
			}
		} catch (_: Exception) {
			null
		}

	val currentVersionCode: Long
		get() = ctx.packageManager.getPackageInfo(ctx.packageName, 0).let { packageInfo ->
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else @Suppress("DEPRECATION") packageInfo.versionCode.toLong()
		}

	private val currentVersionName: String
		get() = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: "unknown"

	// Returns the stored verified code only while the APK for the current state's version exists;
	// -1 marks no record.
	val verifiedVersion: Long?
		get() {
			val version = currentState.version
			val verified = prefs().getLong(KEY_VERIFIED_VERSION, -1L)
			return if (verified >= 0L && getApkFileFor(version) != null) verified else null
		}

	internal fun prefs(): SharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

	internal fun canInstallPackages(): Boolean = ctx.packageManager.canRequestPackageInstalls()

	// Hands the pending confirmation intent to installLauncher on the main thread.
	private fun launchInstall() {
		val intent = pendingInstallIntent ?: return
		val launcher = installLauncher ?: return
		// Set when an intent is handed over; it blocks a second launch until onInstallerStatus() or
		// onForeground clears it.
		if (installPending) return
		// An unattended commit reaches the user only while the host is resumed and none of
		// maybeAutoInstall()'s busy conditions hold.
		if (autoInstallPending) {
			if (resumed != true) return
			// Conditions may have changed since the unattended commit.
			val conditions = conditionsProvider.invoke() as BusySnapshot
			if (conditions.voiceTurnActive || conditions.speaking) return
			if (conditions.mediaPlaying) return
			val presenceAt = conditions.lastPlayingAtMillis
			val presenceRetryAt = if (presenceAt != null && !conditions.mediaPlaying && conditions.screenInteractive && conditions.nowMillis - presenceAt in 0L until 120_000L) presenceAt + 120_000L else null
			if (presenceRetryAt != null) return
		}
		// Both fields change before posting, so a second call returns early instead of launching
		// twice.
		installPending = true
		pendingInstallIntent = null
		mainHandler.post { launcher(intent) }
	}

	// Returns one SHA-256 hex digest per signer, or an empty set when no signing info is present.
	internal fun signingCertDigests(packageInfo: PackageInfo): Set<String> {
		val signers = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.signingInfo?.apkContentsSigners ?: emptyArray() else @Suppress("DEPRECATION") packageInfo.signatures ?: emptyArray()
		return signers.map { signer ->
			ByteArrayInputStream(signer.toByteArray()).use { stream ->
				val digest = MessageDigest.getInstance("SHA-256")
				val buffer = ByteArray(65536)
				while (true) {
					val read = stream.read(buffer)
					if (read < 0) break
					if (read > 0) digest.update(buffer, 0, read)
				}
				// Two lowercase hex digits per byte, so each digest is 64 characters.
				digest.digest().joinToString("") { "%02x".format(it) }
			}
		}.toSet()
	}

	// permissionRequested lets onForeground() tell a return from settings apart from an ordinary
	// resume.
	fun requestInstallPermission(activity: Activity) {
		permissionRequested = true
		try {
			val uri = Uri.parse("package:" + ctx.packageName)
			activity.startActivity(Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", uri))
		} catch (notFound: ActivityNotFoundException) {
			// Fall back to the general security page when the per-app page is missing.
			try {
				activity.startActivity(Intent("android.settings.SECURITY_SETTINGS"))
			} catch (fallbackNotFound: ActivityNotFoundException) {
				// Neither settings page exists, so the attempt fails instead of waiting.
				permissionRequested = false
				fail(FailureReason.INSTALLER_UNAVAILABLE)
			}
		}
	}

	// Any exception is logged and swallowed, so a failing pass never cancels the shared scope.
	suspend fun runAutomaticPass() {
		try {
			if (isInstallJobActive() || installing) return

			val result: ReleaseCheck = when (val queried = queryLatestRelease()) {
				is Parsed -> ReleaseEvaluator.evaluate(queried.parse, currentVersionCode, System.currentTimeMillis())
				else -> ReleaseCheck(ReleaseStatus.FAILED, null, null, (queried as Failure).error, System.currentTimeMillis())
			}
			notifyCheckState(result)
			// Only an AVAILABLE result offers a version to InstallPlanner.
			val verdict = InstallPlanner.decide(
				if (result.status == ReleaseStatus.AVAILABLE) result.versionCode else null,
				currentVersionCode,
				currentState,
				verifiedVersion,
				isInstallJobActive() || installing,
			)
			when (verdict) {
				InstallDecision.NOTHING -> Unit
				InstallDecision.DOWNLOAD -> {
					startUpdate(unattended = true)
					// Joining keeps checkJob active until the pipeline ends, so startAutomaticPass() cannot
					// start an overlapping pass.
					installJob?.join()
				}
				// maybeAutoInstall() still applies its own busy and retry rules.
				InstallDecision.INSTALL -> maybeAutoInstall()
			}
		} catch (error: Exception) {
			Log.w("CorvaleOsUpdate", "automatic update pass failed unexpectedly: ${error.javaClass.name}: ${error.message}")
		}
	}

	// User command: clears the unattended flag and notification, re-launches a waiting
	// confirmation, or else starts a fresh install.
	fun installNow() {
		synchronized(this) {
			autoInstallPending = false
			cancelReadyNotification()
			val phase = currentState.phase

			if (phase == UpdatePhase.AWAITING_CONFIRMATION && pendingInstallIntent != null && !installPending) {
				launchInstall()
				return
			}

			// AWAITING_CONFIRMATION with no intent and nothing in flight is reset to
			// READY_TO_INSTALL so startInstallIfReady() accepts it.
			if (currentState.phase == UpdatePhase.AWAITING_CONFIRMATION && pendingInstallIntent == null && !installPending) updateState(
				currentState.copy(phase = UpdatePhase.READY_TO_INSTALL)
			)
		}
		// Called outside the lock; it takes the lock itself.
		startInstallIfReady()
	}

	// Tries the rotation's endpoints in order and records each one as healthy or failed. With no
	// configured sources, or none answering, it returns the last failure, which starts as
	// INVALID_METADATA.
	fun queryLatestRelease(): CheckResult {
		if (SourceRegistry.configuredSources(ctx).isEmpty()) return Failure(FailureReason.INVALID_METADATA)
		val rotation = SourceRegistry.rotation(ctx)
		var lastFailure: CheckResult = Failure(FailureReason.INVALID_METADATA)
		for (endpoint in rotation.ordered()) {
			val request = Request.Builder().apply {
				url("${endpoint.baseUrl}/api/android/release")
				header("cache-control", "no-cache")
			}.build()
			// The second value tells whether this answer ends the search over sources.
			val attempt: Pair<CheckResult, Boolean> = try {
				httpClient.newCall(request).execute().use { response ->
					val code = response.code
					// Codes in HttpRetryPolicy.retryableHttpCodes and IO errors move on to the next source.
					// Any other answer, success or error, ends the search and marks the source
					// healthy.
					val conclusive = code !in HttpRetryPolicy.retryableHttpCodes
					val url = response.request.url
					// The final URL after redirects must still be HTTPS on the endpoint's own
					// host.
					if (!url.isHttps || url.host != endpoint.host) {
						Pair(Failure(FailureReason.UNTRUSTED_SOURCE), conclusive)
					} else if (!response.isSuccessful) {
						Pair(
							Failure(
								when (code) {
									401, 403 -> FailureReason.REFUSED
									404, 410 -> FailureReason.NOT_FOUND
									else -> FailureReason.SERVER
								},
							),
							conclusive,
						)
					} else {
						// A missing body is passed to the parser as an empty string.
						val parsed = ReleaseParser.parse(response.body?.string() ?: "", endpoint.baseUrl, endpoint.host)
						Pair(Parsed(parsed, endpoint), true)
					}
				}
			} catch (e: IOException) {
				// Network errors are never conclusive, so the next source is tried.
				Pair(Failure(classifyNetworkError(e, isOnline())), false)
			}
			lastFailure = attempt.first
			if (attempt.second) {
				rotation.markHealthy(endpoint)
				return lastFailure
			}
			rotation.markFailed(endpoint)
		}
		return lastFailure
	}

	// Returns null on success, otherwise the failure reason; the final URL must be HTTPS on the
	// given host, as in queryLatestRelease().
	internal fun download(asset: ReleaseMetadata, file: File, host: String, context: CoroutineContext): FailureReason? {
		val request = Request.Builder().apply {
			url(asset.url)
			header("cache-control", "no-cache")
		}.build()
		return try {
			httpClient.newCall(request).execute().use { response ->
				val url = response.request.url
				if (!(url.isHttps && url.host == host)) return@use FailureReason.UNTRUSTED_SOURCE
				if (!response.isSuccessful) {
					return@use when (response.code) {
						401, 403 -> FailureReason.REFUSED
						404, 410 -> FailureReason.NOT_FOUND
						else -> FailureReason.SERVER
					}
				}
				val body = response.body ?: return@use FailureReason.SERVER
				FileOutputStream(file).use { out ->
					StreamCopier.copyWithProgress(
						body.source().inputStream(),
						out,
						asset.sizeBytes,
						ActionDispatcher(5, context),
						{ copied -> updateState(currentState.copy(downloadedBytes = copied)) },
					)
					// Flushes the file to disk before the caller verifies or installs it.
					out.fd.sync()
				}
				null
			}
		} catch (e: DownloadExceededException) {
			// An oversized download is removed and reported as CORRUPT.
			file.delete()
			FailureReason.CORRUPT
		} catch (e: IOException) {
			file.delete()
			classifyNetworkError(e, isOnline())
		}
	}

	// Starts a fresh pipeline only when the phase is neither active nor AWAITING_CONFIRMATION;
	// otherwise the current state comes back unchanged.
	fun startUpdate(unattended: Boolean): UpdateState {
		synchronized(this) {
			if (installing) return currentState
			val state = currentState
			val now = System.currentTimeMillis()
			val next = if (state.phase !in UpdateState.activePhases && state.phase != UpdatePhase.AWAITING_CONFIRMATION) {
				// A fresh PREPARING state with zero downloaded bytes and no version, error or
				// detail.
				UpdateState(UpdatePhase.PREPARING, null, null, 0L, null, null, null, now)
			} else {
				null
			}
			if (next == null) return currentState
			autoInstallPending = false
			updateState(next)
			installJob = scope.launch { installWhenReady(unattended) }
			return next
		}
	}

	// Copies the verified APK into a new installer session and commits it; the result comes back
	// as a broadcast to UpdateInstallReceiver, which feeds onInstallerStatus().
	fun install() {
		val packageInstaller = ctx.packageManager.packageInstaller
		// Drop any sessions left over from earlier attempts.
		for (session in packageInstaller.mySessions) {
			try {
				packageInstaller.abandonSession(session.sessionId)
			} catch (error: Exception) {
				Log.w("CorvaleOsUpdate", "could not abandon installer session ${session.sessionId}: ${error.message}")
			}
		}
		val apk = getApkFileFor(currentState.version)

		// With no download on disk there is nothing to install, so the attempt fails.
		if (apk == null) {
			installing = false
			fail(FailureReason.INSTALLER_UNAVAILABLE)
			return
		}

		var session: PackageInstaller.Session? = null
		try {
			val params = createSessionParams(apk.length())
			installing = true
			val sessionId = packageInstaller.createSession(params)
			// The id is stored before commit so onInstallerStatus() can match the status broadcast even
			// after a process restart.
			prefs().edit { putInt(KEY_SESSION_ID, sessionId) }
			val openSession = packageInstaller.openSession(sessionId)
			session = openSession
			openSession.openWrite("corvale-os.apk", 0L, apk.length()).use { out ->
				FileInputStream(apk).use { it.copyTo(out, 65536) }
				openSession.fsync(out)
			}
			val statusIntent = Intent(ctx, UpdateInstallReceiver::class.java).setPackage(ctx.packageName)
			// On Android 12+ the PendingIntent must be mutable so the installer can add its status
			// extras.
			val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
			val callback = PendingIntent.getBroadcast(ctx, 7301, statusIntent, flags).intentSender
			// Records whether the app was in use, judged by a reported host state or a started
			// activity count above zero.
			val relaunch = resumed != null || AppForegroundTracker.startedCount > 0
			prefs().edit { putBoolean(KEY_RELAUNCH_AFTER_UPDATE, relaunch) }
			openSession.commit(callback)
			openSession.close()
		} catch (error: IOException) {
			// Each failure path abandons the open session and clears installing so a later attempt
			// can start.
			session?.abandon()
			installing = false
			fail(FailureReason.INSTALLER_UNAVAILABLE)
		} catch (error: SecurityException) {
			session?.abandon()
			installing = false
			fail(FailureReason.INSTALLER_UNAVAILABLE)
		} catch (error: IllegalStateException) {
			session?.abandon()
			installing = false
			fail(FailureReason.INSTALLER_UNAVAILABLE)
		}
	}

	// Requests a full install of this package with its known size; on Android 12+ it asks to skip
	// user confirmation.
	private fun createSessionParams(apkSize: Long): PackageInstaller.SessionParams = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL).apply {
		setAppPackageName(ctx.packageName)
		setSize(apkSize)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED)
	}

	// Records the reason in preferences and moves to FAILED with the download count reset.
	internal fun fail(reason: FailureReason) {
		prefs().edit { putString(KEY_LAST_UPDATE_ERROR, reason.code) }
		val state = currentState
		val now = System.currentTimeMillis()
		updateState(
			state.copy(
				phase = UpdatePhase.FAILED,
				downloadedBytes = 0L,
				error = reason,
				detail = null,
				checkedAtMillis = now,
			)
		)
	}
}
