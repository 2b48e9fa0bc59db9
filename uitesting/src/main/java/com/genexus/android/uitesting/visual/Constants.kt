/*
 * Holds the log tag shared by the visual testing code.
 */
package com.genexus.android.uitesting.visual

object Constants {
    const val TAG = "VisualTesting"
}
