/*
 * Camera alert built on Restricted, so asking for AllowAlways throws; its keywords are English and
 * Spanish words, and its follow-up actions are the camera's shutter and done resource ids.
 */
package com.genexus.android.uitesting.system.alerts

import com.genexus.android.uitesting.system.SystemAlertType

class Camera : Restricted() {
    override fun type(): SystemAlertType {
        return SystemAlertType.Camera
    }

    override fun descriptions(): List<String> {
        return listOf("camera", "cámara", "pictures", "fotos", "grabar", "grabe")
    }

    override fun postPermissionActions(): List<String> {
        return listOf("com.android.camera2:id/shutter_button", "com.android.camera2:id/done_button")
    }
}
