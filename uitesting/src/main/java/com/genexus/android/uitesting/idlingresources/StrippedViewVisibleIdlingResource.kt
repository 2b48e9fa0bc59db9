/*
 * Variant of the view-visibility wait that matches text after removing whitespace. The stripped
 * name is computed once and replaces the text argument, while lookup by control name is unchanged.
 */
package com.genexus.android.uitesting.idlingresources

import android.view.View
import com.genexus.android.uitesting.utils.Misc
import com.genexus.android.uitesting.utils.ViewHelper

class StrippedViewVisibleIdlingResource(rootView: View?, controlName: String?)
  : ViewVisibleIdlingResource(rootView, controlName) {

    private val strippedText = Misc.stripWhiteSpaces(controlName)

    override fun getViewByText(rootView: View, text: String): View? {
        return ViewHelper.getViewByTextStrippingWhitespaces(rootView, strippedText)
    }
}
