package app.update

/**
 * Update checks run exactly one autoUpdatePass.
 */
internal suspend fun runUpdateCheck() {
    autoUpdatePass()
}
