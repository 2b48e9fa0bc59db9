/*
 * Any-based contacts alert whose follow-up actions are the contacts name-field resource id
 * followed by the editor's save-button id; its button indexes come from Any.
 */
package com.genexus.android.uitesting.system.alerts

import com.genexus.android.uitesting.system.SystemAlertType

class Contacts : Any() {
    override fun postPermissionActions(): List<String> {
        return listOf("com.android.contacts:id/cliv_name_textview", "com.android.contacts:id/editor_menu_save_button")
    }

    override fun type(): SystemAlertType {
        return SystemAlertType.Contacts
    }

    override fun descriptions(): List<String> {
        return listOf("contacts", "contactos")
    }
}
