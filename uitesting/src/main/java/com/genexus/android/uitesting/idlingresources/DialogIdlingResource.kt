/*
 * Always idle, so the first poll fires the callback and unregisters it.
 */
package com.genexus.android.uitesting.idlingresources

import android.app.Dialog

class DialogIdlingResource(private val dialog: Dialog?) : BaseIdlingResource(true) {

    override fun isIdle(): Boolean {
        return true
    }
}
