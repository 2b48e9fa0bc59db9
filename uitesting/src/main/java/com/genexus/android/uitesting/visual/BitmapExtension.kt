package com.genexus.android.uitesting.visual

import android.graphics.Bitmap
import kotlin.math.abs

/**
 * Two bitmaps of one size are similar when at most bitmapTolerancePercentage % of their pixels
 * differ; a pixel differs when any ARGB channel differs by more than pixelTolerancePercentage % of
 * 255.
 */
fun Bitmap.similarTo(other: Bitmap?, bitmapTolerancePercentage: Float, pixelTolerancePercentage: Float): Boolean {
    if (other == null || width != other.width || height != other.height) {
        return false
    }
    val pixels = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }
    val otherPixels = IntArray(width * height).also { other.getPixels(it, 0, width, 0, 0, width, height) }
    // E.g. 0.5 % gives 1.275, so a channel difference of 1 passes and 2 marks the pixel as
    // differing.
    val channelTolerance = 255 * pixelTolerancePercentage / 100
    val differing = pixels.indices.count { i ->
        (0..24 step 8).any { shift -> abs((pixels[i] shr shift and 0xFF) - (otherPixels[i] shr shift and 0xFF)) > channelTolerance }
    }
    // E.g. 1000x1000 pixels at 4 % allow up to 40000 differing pixels.
    return differing <= pixels.size * bitmapTolerancePercentage / 100
}
