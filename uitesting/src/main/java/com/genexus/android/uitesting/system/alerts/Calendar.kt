/*
 * Any-based calendar alert whose follow-up actions are a calendar save-button resource id followed
 * by the name of PostPermissionAction.Back; its button indexes come from Any.
 */
package com.genexus.android.uitesting.system.alerts

import com.genexus.android.uitesting.system.PostPermissionAction
import com.genexus.android.uitesting.system.SystemAlertType

class Calendar : Any() {
    override fun postPermissionActions(): List<String> {
        return listOf("com.google.android.calendar:id/save", PostPermissionAction.Back.name)
    }

    override fun type(): SystemAlertType {
        return SystemAlertType.Calendar
    }

    override fun descriptions(): List<String> {
        return listOf("calendar", "calendario")
    }
}
