/*
 * Reads the current state of one named control through Espresso. Each property getter runs a
 * one-off ViewAction on the stored ViewInteraction, copies a value out of the matched view into a
 * local variable the action captures, and returns it once perform has finished. Because
 * ViewInteraction looks the view up on every perform, each property read reflects the screen at
 * that moment rather than a cached value. The constraints of each action decide which view types a
 * read accepts.
 */
package com.genexus.android.uitesting.getters

import android.view.View
import androidx.test.espresso.NoMatchingViewException
import androidx.test.espresso.UiController
import androidx.test.espresso.ViewAction
import androidx.test.espresso.ViewInteraction
import androidx.test.espresso.matcher.ViewMatchers.isAssignableFrom
import androidx.test.espresso.matcher.ViewMatchers.withChild
import com.genexus.android.core.controls.DataBoundControl
import com.genexus.android.core.controls.GxButton
import com.genexus.android.core.controls.GxCheckBox
import com.genexus.android.core.controls.GxTextBlockTextView
import com.genexus.android.core.controls.IGxTextView
import com.genexus.android.uitesting.matchers.ControlMatchers
import com.genexus.android.uitesting.matchers.Selectors
import org.hamcrest.Matchers.allOf
import org.hamcrest.Matchers.anyOf

class Control(controlName: String, context: String?) {


    /**
     * Built once in init and shared by every getter, so a name that matches no view only fails
     * when a property is read.
     */
    private val interaction: ViewInteraction

    val isEnabled: Boolean
        get() {
            var result = false
            // Espresso runs perform synchronously before returning, which is why result already
            // holds the view's value at the return below.
            interaction.perform(object : ViewAction {
                override fun getConstraints(): org.hamcrest.Matcher<View> {
                    // The second alternative accepts any View, so in practice no view type is
                    // rejected here.
                    return anyOf(isAssignableFrom(DataBoundControl::class.java), isAssignableFrom(View::class.java))
                }

                override fun getDescription(): String {
                    return "get control enabled"
                }

                override fun perform(uiController: UiController?, view: View) {
                    result = view.isEnabled
                }
            })
            return result
        }

    val isVisible: Boolean
        get() {
            // Only this getter catches NoMatchingViewException, turning a missing control into
            // false; the other getters let the exception propagate to the test.
            try {
                var result = false
                interaction.perform(object : ViewAction {
                    override fun getConstraints(): org.hamcrest.Matcher<View> {
                        return anyOf(isAssignableFrom(DataBoundControl::class.java), isAssignableFrom(View::class.java))
                    }

                    override fun getDescription(): String {
                        return "get control visible"
                    }

                    override fun perform(uiController: UiController?, view: View) {
                        // Checks only the view's own flag, not its ancestors; both INVISIBLE and
                        // GONE give false.
                        result = view.visibility == View.VISIBLE
                    }
                })
                return result
            } catch (noViewFoundException: NoMatchingViewException) {
                return false
            }

        }

    val value: String
        get() {
            var result = ""
            interaction.perform(object : ViewAction {
                override fun getConstraints(): org.hamcrest.Matcher<View> {
                    // A view outside these three types fails the constraint, and Espresso raises
                    // an error before perform runs.
                    return anyOf(isAssignableFrom(DataBoundControl::class.java), isAssignableFrom(GxTextBlockTextView::class.java), isAssignableFrom(GxButton::class.java))
                }

                override fun getDescription(): String {
                    return "get control value"
                }

                override fun perform(uiController: UiController?, view: View) {
                    // DataBoundControl is tested first, so it yields gxValue even if it is also a
                    // text view. A view that passed the constraints but is neither type throws.
                    when (view) {
                        is DataBoundControl -> result = view.gxValue

                        is IGxTextView -> result = view.caption

                        else -> throw RuntimeException("Unknown value for view type: " + view.javaClass)
                    }
                }
            })
            return result
        }

    val checkboxValue: Boolean
        get() {
            var result = false
            interaction.perform(object : ViewAction {
                override fun getConstraints(): org.hamcrest.Matcher<View> {
                    // Requires a DataBoundControl with a direct GxCheckBox child; perform then
                    // assumes the control's attribute is that checkbox.
                    return allOf(isAssignableFrom(DataBoundControl::class.java), withChild(isAssignableFrom(GxCheckBox::class.java)))
                }

                override fun getDescription(): String {
                    return "get checkbox control value"
                }

                override fun perform(uiController: UiController?, view: View) {
                    val control = (view as DataBoundControl).attribute as GxCheckBox
                    result = control.isChecked
                }
            })
            return result
        }

    val position: IntArray
        get() {
            // Two-slot array filled in place: index 0 is x, index 1 is y, in screen pixels.
            val result = IntArray(2)
            interaction.perform(object : ViewAction {
                override fun getConstraints(): org.hamcrest.Matcher<View> {
                    return isAssignableFrom(View::class.java)
                }

                override fun getDescription(): String {
                    return "get control position"
                }

                override fun perform(uiController: UiController?, view: View) {
                    view.getLocationOnScreen(result)
                    //Move from the top-left corner of the view
                    //to its center.
                    result[0] = result[0] + (view.width - 1) / 2
                    // Integer division rounds the midpoint down, for example a view at (100, 200)
                    // of width 51 and height 40 gives (125, 219).
                    result[1] = result[1] + (view.height - 1) / 2
                }
            })
            return result
        }

    init {
        // The optional context is passed to Selectors together with the name matcher to choose
        // which matching view is meant.
        interaction = Selectors.onControl(ControlMatchers.withName(controlName), context)
    }

}
