package com.genexus.android.uitesting.action

import androidx.test.espresso.ViewAction
import androidx.test.espresso.action.ViewActions

/**
 * Both actions are plain clicks; the tapped control itself decides which picker opens.
 */
object CustomActionViews {
    /** Taps the date control, which opens its date picker dialog. */
    fun openDateDialog(): ViewAction = ViewActions.click()

    /** Taps the time control, which opens its time picker dialog. */
    fun openTimeDialog(): ViewAction = ViewActions.click()
}
