/*
 * Waits until a control, found by its text or else by its control name, is fully visible under a
 * given root or the current activity's content view. Each poll first asks a 25-second
 * WaitingIdlingResource, so the wait ends as idle once that reports idle. Subclasses can change
 * the lookup by overriding the two lookup methods.
 */
package com.genexus.android.uitesting.idlingresources

import android.view.View
import com.genexus.android.core.activities.ActivityHelper
import com.genexus.android.core.base.services.Services
import com.genexus.android.uitesting.utils.ViewHelper
import java.util.concurrent.TimeUnit

open class ViewVisibleIdlingResource(
        private val rootView: View?,
        private val controlName: String?
) : BaseIdlingResource(true) {

    /**
     * Caps the wait: once this reports idle, isIdle returns true even if the view never appeared.
     */
    private val wait: WaitingIdlingResource = WaitingIdlingResource(25, TimeUnit.SECONDS)

    init {
        if (controlName.isNullOrEmpty()) {
            throw IllegalArgumentException("Control cannot be null or empty for ViewVisibleIdlingResource")
        }
    }

    override fun isIdle(): Boolean {
        // The constructor already rejects null or empty names; this check also smart-casts
        // controlName to non-null for the lookup below.
        if (controlName.isNullOrEmpty()) {
            return true
        }

        if (wait.isIdle()) {
            Services.Log.debug("ViewVisibleIdlingResource is returning because timeout has passed and view hasn't been found yet")
            return true
        }

        val activity = ActivityHelper.getCurrentActivity()
        // An explicit root wins, otherwise the activity's content view is used. With neither, the
        // view counts as not found and polling continues.
        val viewFound = if (this.rootView != null || activity != null) {
            val root = this.rootView ?: activity!!.findViewById<View>(android.R.id.content)
            val view = getControlFromRootView(root, controlName)
            view != null && ViewHelper.isFullyVisible(view)
        } else {
            false
        }
        return viewFound
    }

    /**
     * Text match is tried first; the control name is used only when no view has that text.
     */
    private fun getControlFromRootView(rootView: View, controlName: String) =
            (getViewByText(rootView, controlName) ?: getViewByControlName(rootView, controlName))

    protected open fun getViewByText(rootView: View, text: String): View? {
        return ViewHelper.getViewByText(rootView, text)
    }

    protected open fun getViewByControlName(rootView: View, controlName: String): View? {
        return ViewHelper.getViewByControlName(rootView, controlName)
    }

    override fun getName(): String {
        return "${super.getName()} for '$controlName'"
    }
}
