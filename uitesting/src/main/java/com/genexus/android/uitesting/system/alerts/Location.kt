/*
 * Location alert that extends Restricted but replaces its whole buttonIndex table, so AllowAlways
 * returns an index here instead of throwing; Tracking extends this class.
 */
package com.genexus.android.uitesting.system.alerts

import android.os.Build
import com.genexus.android.uitesting.system.SystemAlertButton
import com.genexus.android.uitesting.system.SystemAlertType

open class Location: Restricted() {
    override fun type(): SystemAlertType {
        return SystemAlertType.Location
    }

    override fun descriptions(): List<String> {
        return listOf("location", "ubicación")
    }

    override fun postPermissionActions(): List<String>? {
        return null
    }

    override fun buttonIndex(alertButton: SystemAlertButton): Int {
        val apiLevel = Build.VERSION.SDK_INT
        // The when has no else and covers every SystemAlertButton, so adding a button value needs
        // a new branch here. For example, API 30 gives DoNotAllow 2, Ok 1, AllowOnce 1,
        // AllowWhenInUse 0 and AllowAlways 0.
        return when(alertButton) {
            SystemAlertButton.DoNotAllow -> {
                when(apiLevel) {
                    23 -> 0
                    in 24..28 -> 0
                    // Unlike Restricted, deny already moves to index 2 on API 29, and levels below
                    // 23 also fall into the else branch and get 2.
                    29 -> 2
                    else -> 2
                }
            }

            SystemAlertButton.Ok -> {
                when(apiLevel) {
                    23 -> 1
                    in 24..28 -> 1
                    29 -> 0
                    else -> 1
                }
            }

            SystemAlertButton.AllowOnce -> {
                when(apiLevel) {
                    23 -> 1
                    in 24..28 -> 1
                    29 -> 0
                    else -> 1
                }
            }

            SystemAlertButton.AllowWhenInUse -> {
                when(apiLevel) {
                    23 -> 1
                    in 24..28 -> 1
                    // From API 30 on, AllowWhenInUse is at 0, while Ok and AllowOnce stay at 1.
                    29 -> 0
                    else -> 0
                }
            }

            SystemAlertButton.AllowAlways -> {
                when(apiLevel) {
                    23 -> 1
                    in 24..28 -> 1
                    29 -> 0
                    31 -> 0
                    else -> 0
                }
            }
        }
    }
}
