package com.genexus.android.uitesting.assertions

import android.graphics.Rect
import android.view.View
import androidx.test.espresso.NoMatchingViewException
import androidx.test.espresso.ViewAssertion
import androidx.test.espresso.matcher.ViewMatchers.Visibility
import androidx.test.espresso.matcher.ViewMatchers.assertThat
import androidx.test.espresso.matcher.ViewMatchers.withEffectiveVisibility
import androidx.test.espresso.util.HumanReadables
import com.genexus.android.core.base.services.Services
import com.genexus.android.uitesting.visual.VerifySnapshotAssertion
import org.hamcrest.CoreMatchers.`is`

class ViewAssertions {
    companion object {

        fun verifySnapshot(reference: String):ViewAssertion {
            return VerifySnapshotAssertion(Services.Application.get(), reference)
        }

        /**
         * Passes when the view is missing from the hierarchy, or when the view
         * or any of its ancestors is not visible.
         */
        fun isNotPresent(): ViewAssertion {
            return object : ViewAssertion {
                override fun check(view: View?, noViewFoundException: NoMatchingViewException?) {
                    // A null view means the matcher found nothing, which counts as not present, so
                    // the exception is ignored rather than rethrown.
                    if (view == null || isNotVisible(view)) {
                        return
                    }
                    //Travel up the hierarchy to see if any of current view parents is not visible
                    var parent = view
                    // The walk stops at the first parent that is not a View, such as the root's
                    // view parent, so only real View ancestors are checked.
                    while (parent!!.parent != null && parent.parent is View) {
                        parent = parent.parent as View
                        if(isNotVisible(parent)) {
                            return
                        }
                    }
                    //At this point the view is present in the hierarchy and visible
                    assertThat("View is present in the hierarchy and visible" + HumanReadables.describe(view), true, `is`(false))
                }
            }
        }

        /**
         * Both INVISIBLE and GONE count as not visible.
         */
        private fun isNotVisible(view: View): Boolean {
            return view.visibility != View.VISIBLE
        }

        /**
         * Passes when the view is missing, is not effectively visible, or has no
         * visible area on screen.
         */
        fun isNotDisplayed(): ViewAssertion {
            return object : ViewAssertion {
                override fun check(view: View?, noViewFoundException: NoMatchingViewException?) {
                    if (view == null) {
                        return
                    }

                    // Effective visibility already covers ancestors, so only a visible chain
                    // reaches the on-screen area check.
                    if (withEffectiveVisibility(Visibility.VISIBLE).matches(view)) {

                        val rect = Rect()
                        // False here means the view is clipped away or off screen, which counts as
                        // not displayed.
                        if (view.getGlobalVisibleRect(rect)) {
                            assertThat("View is not effectively displayed: " + HumanReadables.describe(view), false, `is`(true))
                        }
                    }
                }
            }
        }
    }
}
