package com.genexus.android.uitesting.getters

import android.view.View
import com.genexus.android.core.activities.ActivityHelper

class Root {
    /**
     * Root view of the topmost shown window that is not the current activity's own (a dialog or
     * popup), or null; it answers at once, without waiting for a window.
     */
    val nonMainView: View?
        get() {
            val activityRoot = ActivityHelper.getCurrentActivity()?.window?.decorView
            return windowRootViews().lastOrNull { it !== activityRoot && it.isShown }
        }

    /**
     * The root views of the process's windows in the order they were added, read from
     * WindowManagerGlobal as Espresso reads them.
     */
    private fun windowRootViews(): List<View> {
        // The class is not in the public SDK, so it is reached by reflection; a missing class or
        // field throws.
        val globalClass = Class.forName("android.view.WindowManagerGlobal")
        val global = globalClass.getMethod("getInstance").invoke(null)
        val views = globalClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global)
        @Suppress("UNCHECKED_CAST")
        return ArrayList(views as List<View>)
    }
}
