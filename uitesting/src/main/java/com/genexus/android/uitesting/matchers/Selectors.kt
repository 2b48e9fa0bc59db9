package com.genexus.android.uitesting.matchers

import android.view.View
import androidx.test.espresso.Espresso.onView
import androidx.test.espresso.ViewInteraction
import androidx.test.espresso.action.ViewActions.scrollTo
import androidx.test.espresso.matcher.ViewMatchers.isDescendantOfA
import androidx.test.espresso.matcher.ViewMatchers.withResourceName
import androidx.test.espresso.matcher.ViewMatchers.withText
import com.genexus.android.core.base.services.Services
import com.genexus.android.uitesting.UITestingContext
import org.hamcrest.Matcher
import org.hamcrest.Matchers.allOf
import org.hamcrest.Matchers.anyOf

object Selectors {
    /**
     * Without a context the control is looked up anywhere; with the ApplicationBar context (any
     * case) inside the activity's action bar; with another context inside the control of that name.
     */
    fun onControl(matcher: Matcher<View>, context: String?): ViewInteraction {
        // Null and empty both mean no scoping.
        if (context.isNullOrEmpty()) {
            return onView(matcher)
        }
        val container = if (context.equals(UITestingContext.ApplicationBar.toString(), ignoreCase = true))
            withResourceName("action_bar")
        else
            ControlMatchers.withName(context)
        // The control must lie somewhere below the container; the container itself never matches.
        return onView(allOf(matcher, isDescendantOfA(container)))
    }

    /**
     * Scrolls the control named target, or the view showing it as text, into view inside its
     * scrollable parent; a missing view or nothing to scroll is only logged.
     */
    fun tryFindingInHierarchyAndScroll(target: String) {
        try {
            // If several views match by name or text, Espresso raises an ambiguous-match error,
            // which is caught and only logged.
            onView(anyOf(ControlMatchers.withName(target), withText(target))).perform(scrollTo())
        } catch (e: RuntimeException) {
            Services.Log.debug("Could not scroll to '$target': ${e.message}")
        }
    }
}
