package app.update

/**
 * Reconciles a persisted or current update state with what is installed and on disk: an update
 * that is now installed becomes INSTALLED, a pipeline step that no longer runs is dropped, and a
 * permission wait ends once the permission is there.
 */
object StateReducer {
	fun reconcile(
		persisted: UpdateState?,
		installedVersionCode: Long,
		installedVersionName: String,
		verifiedVersionCode: Long?,
		canInstall: Boolean,
		now: Long,
	): UpdateState {
		val state = persisted ?: return UpdateState.IDLE
		val versionCode = state.versionCode ?: return state
		if (state.phase != UpdatePhase.IDLE && state.phase != UpdatePhase.INSTALLED && versionCode <= installedVersionCode) {
			return UpdateState(UpdatePhase.INSTALLED, state.version, versionCode, 0L, state.totalBytes, null, "Corvale OS ${state.version ?: installedVersionName} is installed.", now)
		}
		val verified = verifiedVersionCode == versionCode
		return when (state.phase) {
			UpdatePhase.PREPARING, UpdatePhase.DOWNLOADING, UpdatePhase.VERIFYING, UpdatePhase.INSTALLING ->
				if (verified) readyOrWaiting(state, canInstall, now) else UpdateState.IDLE
			UpdatePhase.AWAITING_PERMISSION ->
				if (!verified) UpdateState.IDLE else if (canInstall) readyOrWaiting(state, true, now) else state
			UpdatePhase.READY_TO_INSTALL -> if (verified) state else UpdateState.IDLE
			else -> state
		}
	}

	private fun readyOrWaiting(state: UpdateState, canInstall: Boolean, now: Long): UpdateState =
		state.copy(
			phase = if (canInstall) UpdatePhase.READY_TO_INSTALL else UpdatePhase.AWAITING_PERMISSION,
			error = null,
			detail = null,
			checkedAtMillis = now,
		)
}

/** Named-argument form of UpdateState.copy; version and versionCode always stay. */
internal fun UpdateState.copy(
	phase: UpdatePhase = this.phase,
	downloadedBytes: Long = this.bytesDownloaded,
	totalBytes: Long? = this.totalBytes,
	error: FailureReason? = this.error,
	detail: String? = this.note,
	checkedAtMillis: Long = this.updatedAtMillis,
): UpdateState = UpdateState.copy(this, phase, downloadedBytes, totalBytes, error, detail, checkedAtMillis, 0)
