/*
 * Answers whether checkSdkVersion accepts "5.0.5"; any exception counts as false.
 */
package utils

object SyhIsDyncSdk : () -> Boolean {
    override fun invoke(): Boolean {
        return try {
            ReportUtils.checkSdkVersion("5.0.5")
        } catch (e: Exception) {
            false
        }
    }
}
