/*
 * Base alert with no follow-up actions that picks a button index from the API level; every other
 * alert class extends it, either directly or through Restricted.
 */
package com.genexus.android.uitesting.system.alerts

import android.os.Build
import com.genexus.android.uitesting.system.SystemAlertButton
import com.genexus.android.uitesting.system.SystemAlertType

open class Any : SystemAlert() {
    override fun buttonIndex(alertButton: SystemAlertButton): Int {
        // Only DoNotAllow gets the deny index; Ok, AllowOnce, AllowWhenInUse and AllowAlways all
        // get the allow index.
        return if (alertButton == SystemAlertButton.DoNotAllow)
            getDefaultDenyIndex()
        else
            getDefaultAllowIndex()
    }

    override fun postPermissionActions(): List<String>? {
        return null
    }

    override fun type(): SystemAlertType {
        return SystemAlertType.Any
    }

    override fun descriptions(): List<String> {
        return listOf("allow", "permitir")
    }

    private fun getDefaultAllowIndex(): Int {
        // Allow and deny always take opposite values of 0 and 1. For example, API 30 gives allow 1
        // and deny 0, while API 29 gives allow 0 and deny 1.
        return when(Build.VERSION.SDK_INT) {
            23 -> 1
            in 24..28 -> 0
            29 -> 0
            30 -> 1
            else -> 0
        }
    }

    private fun getDefaultDenyIndex(): Int {
        return when(Build.VERSION.SDK_INT) {
            23 -> 0
            in 24..28 -> 1
            29 -> 1
            30 -> 0
            else -> 1
        }
    }
}
