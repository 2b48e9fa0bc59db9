/*
 * Checks how SystemAlert maps an alert name to its kind and to the position of each button,
 * including the order used when SDK_INT is 23.
 */
package com.genexus.android.uitesting

import android.os.Build
import com.genexus.android.uitesting.system.ButtonNotFoundException
import com.genexus.android.uitesting.system.SystemAlertButton
import com.genexus.android.uitesting.system.SystemAlertType
import com.genexus.android.uitesting.system.alerts.SystemAlert
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

/** The alert tables that PermissionDialog taps by (its UiAutomator queries can't run here). */
@RunWith(RobolectricTestRunner::class)
class SystemAlertsTest {
    @Test
    fun alertsAreFoundByTheirExactName() {
        // Matching is case-sensitive: "camera" and null both fall back to the Any kind.
        assertEquals(SystemAlertType.Camera, SystemAlert.get("Camera").type())
        assertEquals(SystemAlertType.Any, SystemAlert.get("camera").type())
        assertEquals(SystemAlertType.Any, SystemAlert.get(null).type())
    }

    @Test
    fun buttonIndexesFollowTheAlertKind() {
        val location = SystemAlert.get("Location")
        // Location lists AllowWhenInUse first and DoNotAllow third, while Contacts puts DoNotAllow
        // second; a button the alert lacks throws ButtonNotFoundException.
        assertEquals(2, location.buttonIndex(SystemAlertButton.DoNotAllow))
        assertEquals(0, location.buttonIndex(SystemAlertButton.AllowWhenInUse))
        assertEquals(1, SystemAlert.get("Contacts").buttonIndex(SystemAlertButton.DoNotAllow))
        assertThrows(ButtonNotFoundException::class.java) { SystemAlert.get("Camera").buttonIndex(SystemAlertButton.AllowAlways) }
    }

    @Test
    fun restrictedAlertsDenyOnTheFirstOfTwoButtonsOnApi23() {
        // SDK_INT is set by reflection so SystemAlert reads 23 as the running level; on that level
        // the camera alert denies at index 0 and allows at 1.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 23)
        val camera = SystemAlert.get("Camera")

        assertEquals(0, camera.buttonIndex(SystemAlertButton.DoNotAllow))
        assertEquals(1, camera.buttonIndex(SystemAlertButton.AllowWhenInUse))
    }
}
