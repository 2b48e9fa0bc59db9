/*
 * Location alert whose follow-up actions are the permission controller's always-allow radio-button
 * id followed by Back's name.
 */
package com.genexus.android.uitesting.system.alerts

import com.genexus.android.uitesting.system.PostPermissionAction

class Tracking : Location() {
    override fun postPermissionActions(): List<String> {
        return listOf("com.android.permissioncontroller:id/allow_always_radio_button", PostPermissionAction.Back.name)
    }
}
