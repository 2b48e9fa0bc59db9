/*
 * Button table for alerts that never offer AllowAlways. Camera, Microphone and Location extend it,
 * but Location replaces this table with its own.
 */
package com.genexus.android.uitesting.system.alerts

import android.os.Build
import com.genexus.android.uitesting.system.ButtonNotFoundException
import com.genexus.android.uitesting.system.SystemAlertButton

abstract class Restricted : Any() {
    /**
     * API 23 shows two buttons, deny at 0 and allow at 1; Ok and AllowOnce get 1 from their else
     * branch.
     */
    override fun buttonIndex(alertButton: SystemAlertButton): Int {
        val apiLevel = Build.VERSION.SDK_INT
        return when(alertButton) {
            SystemAlertButton.DoNotAllow -> {
                // Deny is 0 through API 28, 1 on API 29, and 2 on every other level, including
                // levels below 23.
                when(apiLevel) {
                    in 23..28 -> 0
                    29 -> 1
                    else -> 2
                }
            }

            SystemAlertButton.Ok -> {
                when(apiLevel) {
                    in 24..28 -> 1
                    29 -> 0
                    else -> 1
                }
            }

            SystemAlertButton.AllowOnce -> {
                when(apiLevel) {
                    in 24..28 -> 1
                    29 -> 0
                    else -> 1
                }
            }

            SystemAlertButton.AllowWhenInUse -> {
                // On API 29, Ok, AllowOnce and AllowWhenInUse all give 0. Above 29 only
                // AllowWhenInUse stays at 0, so API 31 gives deny 2, Ok 1 and AllowWhenInUse 0.
                when(apiLevel) {
                    in 23..28 -> 1
                    29 -> 0
                    else -> 0
                }
            }

            // Camera and Microphone inherit this throw.
            SystemAlertButton.AllowAlways -> throw ButtonNotFoundException("AllowAlways is never an option for Restricted type")
        }
    }
}
