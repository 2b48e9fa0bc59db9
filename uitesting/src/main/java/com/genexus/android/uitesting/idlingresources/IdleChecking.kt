/*
 * Inspects an activity's UI for idling decisions. It checks whether any loading indicator under
 * the content view is visible, and whether a dialog is showing while the main fragment's
 * controller has not started.
 */
package com.genexus.android.uitesting.idlingresources

import android.app.Activity
import android.view.View
import com.genexus.android.ViewHierarchyVisitor
import com.genexus.android.core.activities.GenexusActivity
import com.genexus.android.core.controls.LoadingIndicatorView
import com.genexus.android.core.fragments.IDataView
import com.genexus.android.core.utils.UITestingUtils

object IdleChecking {

    fun isLoadingIndicatorPresent(activity: Activity?): Boolean {
        // A null activity counts as having no indicator.
        return activity?.run { !isLoadingIndicatorIdle(this) } ?: false
    }

    fun isLoadingIndicatorIdle(activity: Activity): Boolean {
        val root = activity.findViewById<View?>(android.R.id.content)
        val views: List<LoadingIndicatorView> = ViewHierarchyVisitor.getViews(LoadingIndicatorView::class.java, root)
        // An activity with no indicators gives an empty list, which counts as idle.
        return views.all { it.visibility != View.VISIBLE }
    }

    fun alertDialogPresentWithClientStart(activity: Activity?): Boolean {
        return isClientStartRunning(activity) && UITestingUtils.getDialogPresent()
    }

    private fun isClientStartRunning(activity: Activity?): Boolean {
        if (activity !is GenexusActivity) {
            return false
        }
        // Activities other than GenexusActivity count as not running; for a GenexusActivity the
        // main fragment must be an IDataView or this cast throws.
        val mainFragment = activity.mainFragment as IDataView
        val controller = activity.controller.getController(mainFragment)
        return controller != null && !controller.isStarted
    }
}
