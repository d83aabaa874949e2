package app.update

/**
 * Update checks run exactly one runAutomaticPass.
 */
internal suspend fun runUpdateCheck() {
    UpdateManager.runAutomaticPass()
}
