package app.update

/**
 * Update checks run exactly one autoUpdatePass.
 */
internal suspend fun runUpdateCheck() {
    UpdateManager.runAutomaticPass()
}
