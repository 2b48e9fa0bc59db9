/*
 * Any-based photos alert whose keywords match Storage's first two; its only follow-up action is a
 * documents UI thumbnail resource id.
 */
package com.genexus.android.uitesting.system.alerts

import com.genexus.android.uitesting.system.SystemAlertType

class Photos : Any() {
    override fun postPermissionActions(): List<String> {
        return listOf("com.google.android.documentsui:id/thumbnail")
    }

    override fun type(): SystemAlertType {
        return SystemAlertType.Photos
    }

    override fun descriptions(): List<String> {
        return listOf("storage", "almacenamiento")
    }
}
