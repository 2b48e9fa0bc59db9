/*
 * Restricted-based microphone alert that keeps Restricted's indexes, so AllowAlways throws, and
 * keeps Any's null follow-up actions.
 */
package com.genexus.android.uitesting.system.alerts

import com.genexus.android.uitesting.system.SystemAlertType

class Microphone : Restricted() {
    override fun type(): SystemAlertType {
        return SystemAlertType.Microphone
    }

    override fun descriptions(): List<String> {
        return listOf("record", "grabar", "grabe", "audio")
    }
}
