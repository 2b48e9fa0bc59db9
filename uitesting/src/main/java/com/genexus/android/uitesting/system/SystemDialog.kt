/*
 * Taps a button on a system dialog found by partial text, and does nothing beyond a debug log when
 * the dialog or the button is absent.
 */
package com.genexus.android.uitesting.system

import androidx.test.uiautomator.UiDevice
import androidx.test.uiautomator.UiObject
import androidx.test.uiautomator.UiSelector
import com.genexus.android.core.base.services.Services

class SystemDialog(
        private val device: UiDevice,
        private val alertDescription: String
) {
	companion object {
		private const val TAG: String = "UiTesting-SystemDialog"
	}

	fun tapIfShown(buttonDescription: String) {
		val dialogSelector: UiSelector = UiSelector().textContains(alertDescription)
		val dialog: UiObject = device.findObject(dialogSelector)
		if (!dialog.exists()) {
			Services.Log.debug(TAG, "'" + alertDescription + "' dialog not present")
			return
		}

		// Matches a clickable, non-checkable view whose text contains the button description.
		val buttonSelector: UiSelector = UiSelector().clickable(true).checkable(false).textContains(buttonDescription)
		val button: UiObject = device.findObject(buttonSelector)
		if (!button.exists()) {
			Services.Log.debug(TAG, "'" + buttonDescription + "' button not present")
			return
		}

		Services.Log.debug(TAG, "Trying to close '" + alertDescription + "' dialog")
		// Waits up to 500 ms for a new window after the click.
		button.clickAndWaitForNewWindow(500)
	}
}
