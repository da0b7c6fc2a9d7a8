/*
 * Checks that AdIsDyncSdk and SyhIsDyncSdk answer from the version strings stored under
 * loaded_sdk_versions. With these two recorded only AdIsDyncSdk is true, and with none both are
 * false.
 */
package utils

import com.zm.base.Kue
import configs.sp
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DyncSdkTest {

    @Test
    fun answersFromTheRecordedSdkVersions() {
        Kue.kue.sp.edit().putStringSet("loaded_sdk_versions", setOf("9.0.8.908", "5.0.4")).commit()
        assertTrue(AdIsDyncSdk())
        assertFalse(SyhIsDyncSdk())
    }

    @Test
    fun nothingRecordedIsFalse() {
        assertFalse(AdIsDyncSdk())
        assertFalse(SyhIsDyncSdk())
    }
}
