package com.genexus.android.uitesting.matchers

import android.view.View
import com.genexus.android.ViewHierarchyVisitor
import org.hamcrest.Description
import org.hamcrest.Matcher
import org.hamcrest.TypeSafeMatcher

object ControlMatchers {
    /**
     * Matches the host control with that name, by the same rule as ViewHierarchyVisitor: the view
     * is the control that the visitor finds first when starting from the view itself.
     */
    fun withName(name: String): Matcher<View> {
        return object : TypeSafeMatcher<View>() {
            override fun describeTo(description: Description) {
                description.appendText("control named '$name'")
            }

            override fun matchesSafely(view: View): Boolean {
                // Identity comparison, so a parent that merely contains the named control does not
                // match.
                return ViewHierarchyVisitor.findGenexusControl(view, name) === view
            }
        }
    }
}
