/*
 * Idle when the current activity shows no visible loading indicator, or when a dialog is up while
 * client start is still running.
 */
package com.genexus.android.uitesting.idlingresources

import com.genexus.android.core.activities.ActivityHelper

class LoadingIndicatorIdlingResource(unregisterWhenIdle: Boolean) : BaseIdlingResource(unregisterWhenIdle) {

    override fun isIdle(): Boolean {
        val activity = ActivityHelper.getCurrentActivity()

        // With no current activity, only the permission-requested flag decides idleness.
        if (activity == null) {
            return ActivityHelper.getPermissionRequested() // Terrible hack.
        } else {
            return IdleChecking.isLoadingIndicatorIdle(activity) || IdleChecking.alertDialogPresentWithClientStart(activity)
        }
    }
}
