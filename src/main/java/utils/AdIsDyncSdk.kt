package utils

/**
 * A no-argument predicate; any exception from the version check counts as false.
 */
object AdIsDyncSdk : () -> Boolean {
    override fun invoke(): Boolean {
        return try {
            ReportUtils.checkSdkVersion("9.0.8.908")
        } catch (e: Exception) {
            false
        }
    }
}
