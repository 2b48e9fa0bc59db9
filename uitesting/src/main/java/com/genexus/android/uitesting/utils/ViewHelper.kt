/*
 * Finds views on the current screen and checks whether they are almost fully visible. Each lookup
 * starts from a root view. It prefers the one Root reports as nonMainView and otherwise uses the
 * activity's content view. ViewHierarchyVisitor then searches from there by control name or by
 * text.
 */
package com.genexus.android.uitesting.utils

import android.app.Activity
import android.view.View

import androidx.test.espresso.matcher.ViewMatchers

import com.genexus.android.ViewHierarchyVisitor
import com.genexus.android.core.activities.ActivityHelper
import com.genexus.android.uitesting.getters.Root

import org.hamcrest.Matcher

object ViewHelper {
    fun getRootView(activity: Activity?): View? {
        var root: View? = Root().nonMainView
        if (root == null) {
            root = activity?.findViewById(android.R.id.content)
        }
        return root
    }

    /**
     * Name lookup comes first and text second; false is returned when there is no root view or no
     * matching view.
     */
    fun isFullyVisible(target: String?): Boolean {
        // if null or empty, pretend it's visible
        if (target.isNullOrEmpty()) return true
        val activity: Activity? = ActivityHelper.getCurrentActivity()
        val rootView = getRootView(activity) ?: return false
        val view = getControlFromRootView(rootView, target)
        return if (view != null) {
            isFullyVisible(view)
        } else false
    }

    fun isFullyVisible(view: View): Boolean {
        // At least 90 percent of the view's area must be shown on screen.
        val matcher: Matcher<View> = ViewMatchers.isDisplayingAtLeast(90)
        return matcher.matches(view)
    }

    fun getControlFromRootView(rootView: View, controlName: String): View? {
        val viewByControlName = getViewByControlName(rootView, controlName)
        // Falls back to a text match only when no control has that name, so a visible label also
        // works as a target.
        return viewByControlName ?: getViewByText(rootView, controlName)
    }

    fun getViewByText(rootView: View, text: String): View? {
        return ViewHierarchyVisitor.findViewByText(rootView, text)
    }

    fun getViewByTextStrippingWhitespaces(rootView: View, whitespaceStrippedText: String): View? {
        return ViewHierarchyVisitor.findViewByWhitespacesStrippedText(rootView, whitespaceStrippedText)
    }

    fun getViewByControlName(controlName: String): View? {
        val activity = ActivityHelper.getCurrentActivity()
        // Returns null when there is neither a nonMainView nor a current activity with a content
        // view.
        val rootView = getRootView(activity) ?: return null
        return getViewByControlName(rootView, controlName)
    }

    fun getViewByControlName(rootView: View, controlName: String): View? {
        return ViewHierarchyVisitor.findGenexusControl(rootView, controlName)
    }
}
