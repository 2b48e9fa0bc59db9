/*
 * Kinds of system permission alert, with Any as the unnarrowed kind.
 */
package com.genexus.android.uitesting.system

enum class SystemAlertType {
    Any,
    Bluetooth,
    Location,
    Calendar,
    Camera,
    Contacts,
    Microphone,
    Photos,
    Storage
}
