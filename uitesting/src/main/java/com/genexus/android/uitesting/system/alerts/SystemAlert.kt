/*
 * Contract for a permission alert: its type, its keywords, a button index for each
 * SystemAlertButton, and optional follow-up action strings. The companion get turns a name into a
 * new instance on every call.
 */
package com.genexus.android.uitesting.system.alerts

import com.genexus.android.uitesting.system.SystemAlertButton
import com.genexus.android.uitesting.system.SystemAlertType

abstract class SystemAlert {
    abstract fun type(): SystemAlertType
    abstract fun descriptions(): List<String>
    abstract fun buttonIndex(alertButton: SystemAlertButton): Int
    abstract fun postPermissionActions(): List<String>?

    companion object {
        fun get(name: String?): SystemAlert {
            // Names match case-sensitively; null, "Any" and any unknown name all return a plain
            // Any.
            return when(name) {
                "Bluetooth" -> Bluetooth()
                "Camera" -> Camera()
                "Microphone" -> Microphone()
                "Contacts" -> Contacts()
                "Location" -> Location()
                "Photos" -> Photos()
                "Calendar" -> Calendar()
                "Storage" -> Storage()
                "Any" -> Any()
                else -> Any()
            }
        }
    }
}
