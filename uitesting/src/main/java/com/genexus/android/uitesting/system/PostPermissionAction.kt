/*
 * Names the post-permission step that presses Back instead of clicking a view.
 */
package com.genexus.android.uitesting.system

internal enum class PostPermissionAction {
    Back
}
