/*
 * Builds Runnables that set a time or a date on a named control through its picker dialog. Both
 * public builders convert their small integer arguments to Int. They then pass an open-dialog
 * action, a PickerActions action and the picker class to one shared routine. Nothing happens until
 * the returned Runnable runs. It then opens the dialog, waits, sets the value on the picker and
 * confirms.
 */
package com.genexus.android.uitesting.utils

import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.TimePicker

import androidx.test.espresso.Espresso
import androidx.test.espresso.ViewAction
import androidx.test.espresso.action.ViewActions
import androidx.test.espresso.contrib.PickerActions
import androidx.test.espresso.matcher.ViewMatchers

import com.genexus.android.uitesting.UITestSDAPIOffline
import com.genexus.android.uitesting.action.CustomActionViews
import com.genexus.android.uitesting.matchers.ControlMatchers
import com.genexus.android.uitesting.matchers.Selectors

import org.hamcrest.Matchers

object Pickers {
    fun getTimePickerRunnable(controlName: String, hour: Byte, minutes: Byte, context: String?): Runnable {
        val openDialogAction = CustomActionViews.openTimeDialog()
        val pickerAction = PickerActions.setTime(hour.toInt(), minutes.toInt())
        return getPickerRunnable(
            controlName,
            context,
            openDialogAction,
            pickerAction,
            TimePicker::class.java
        )
    }

    fun getDatePickerRunnable(controlName: String, year: Short, month: Byte, day: Byte, context: String?): Runnable {
        val openDialogAction = CustomActionViews.openDateDialog()
        val pickerAction = PickerActions.setDate(year.toInt(), month.toInt(), day.toInt())
        return getPickerRunnable(controlName, context, openDialogAction, pickerAction, DatePicker::class.java)
    }

    private fun getPickerRunnable(controlName: String, context: String?, openDialogAction: ViewAction, pickerAction: ViewAction, pickerClass: Class<out FrameLayout>) = Runnable {
        // The control is found by its name, optionally narrowed by the given context.
        val viewInteraction = Selectors.onControl(
            ControlMatchers.withName(controlName),
            context
        )
        viewInteraction.perform(openDialogAction)
        // Short pause between opening the dialog and looking up the picker. The picker is matched
        // by its exact class name, so a subclass of TimePicker or DatePicker would not match.
        UITestSDAPIOffline.waitImpl(250, false)
        Espresso.onView(ViewMatchers.withClassName(Matchers.equalTo(pickerClass.name))).perform(pickerAction)
        // android.R.id.button1 is the positive button of a dialog, so this click confirms the
        // chosen value.
        Espresso.onView(ViewMatchers.withId(android.R.id.button1)).perform(ViewActions.click())
    }
}
