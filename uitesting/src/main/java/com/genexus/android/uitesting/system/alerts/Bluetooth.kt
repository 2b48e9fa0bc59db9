/*
 * Any-based alert that changes only its type and keyword list; its button indexes come from Any.
 */
package com.genexus.android.uitesting.system.alerts

import com.genexus.android.uitesting.system.SystemAlertType

class Bluetooth : Any() {
    override fun type(): SystemAlertType {
        return SystemAlertType.Bluetooth
    }

    override fun descriptions(): List<String> {
        return listOf("bluetooth", "bluetooth")
    }
}
