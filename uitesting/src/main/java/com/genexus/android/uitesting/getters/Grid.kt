/*
 * Counts the rows of a named grid. The row count is read by running an Espresso ViewAction on the
 * matched view and taking the size of its data list.
 */
package com.genexus.android.uitesting.getters

import android.view.View
import androidx.test.espresso.UiController
import androidx.test.espresso.ViewAction
import androidx.test.espresso.ViewInteraction
import androidx.test.espresso.matcher.ViewMatchers.isAssignableFrom
import com.genexus.android.core.fragments.GridContainer
import com.genexus.android.uitesting.matchers.ControlMatchers
import com.genexus.android.uitesting.matchers.Selectors

class Grid(gridName: String, context: String?) {

    /**
     * Resolved once in init from the grid name and optional context, then reused on every
     * rowsCount read.
     */
    private val interaction: ViewInteraction

    val rowsCount: Int
        get() {
            var result = 0
            interaction.perform(object : ViewAction {
                override fun getConstraints(): org.hamcrest.Matcher<View> {
                    // Only GridContainer views pass, which keeps the cast in perform from failing.
                    return isAssignableFrom(GridContainer::class.java)
                }

                override fun getDescription(): String {
                    return "get grid rows count"
                }

                override fun perform(uiController: UiController?, view: View) {
                    val control = view as GridContainer
                    // Counts the items in the bound data, not the child views currently drawn.
                    result = control.data.size
                }
            })
            return result
        }

    init {
        interaction = Selectors.onControl(ControlMatchers.withName(gridName), context)
    }

}
