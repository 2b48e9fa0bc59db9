/*
 * Any-based storage alert with five English and Spanish keywords, Any's button indexes and no
 * follow-up actions.
 */
package com.genexus.android.uitesting.system.alerts

import com.genexus.android.uitesting.system.SystemAlertType

class Storage : Any() {
    override fun type(): SystemAlertType {
        return SystemAlertType.Storage
    }

    override fun descriptions(): List<String> {
        return listOf("storage", "almacenamiento", "access photos", "acceder a fotos", "multimedia")
    }
}
