/*
 * Both images of a reference live in one folder, VisualTesting under filesDir, named
 * <reference>.local.png and <reference>.remote.png, so saving again overwrites the previous file.
 * Saving uses the Context passed in, while the getters and getLocalFile build the path from
 * Services.Application.getAppContext(), so reads depend on the host's application context rather
 * than the caller's.
 */
package com.genexus.android.uitesting.visual

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.genexus.android.core.base.services.Services
import java.io.File
import java.io.FileOutputStream

/**
 * Keeps the local capture and the fetched reference image of one reference as PNG files under
 * the app's files folder.
 */
class FilesOperations(private val reference: String) {
    /**
     * Null when the capture was never saved or its bytes cannot be decoded.
     */
    val local: Bitmap?
        get() = read(LOCAL)

    /** Null when no reference image was saved. */
    val remote: Bitmap?
        get() = read(REMOTE)

    /**
     * Returns the written file, the same path getLocalFile resolves later.
     */
    fun saveLocal(context: Context, bitmap: Bitmap): File = save(context, LOCAL, bitmap)

    fun saveRemote(context: Context, bitmap: Bitmap) {
        save(context, REMOTE, bitmap)
    }

    /**
     * Null until saveLocal has written the capture.
     */
    fun getLocalFile(): File? = file(Services.Application.getAppContext(), LOCAL).takeIf { it.exists() }

    /**
     * E.g. reference "home" and kind "local" give <filesDir>/VisualTesting/home.local.png; a
     * reference with '/' names a subfolder, which save creates through parentFile.
     */
    private fun file(context: Context, kind: String) = File(File(context.filesDir, DIRECTORY), "$reference.$kind.png")

    private fun read(kind: String): Bitmap? {
        val file = file(Services.Application.getAppContext(), kind)
        if (!file.exists()) return null
        // The whole file is read into memory and decoded from the byte array; BitmapFactory yields
        // null for bytes that are not an image.
        val bytes = file.readBytes()
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    private fun save(context: Context, kind: String, bitmap: Bitmap): File {
        val file = file(context, kind)
        // Creates VisualTesting, and any subfolder named by the reference, first; when that cannot
        // be done the FileOutputStream below throws FileNotFoundException.
        file.parentFile?.mkdirs()
        // Truncates any earlier file; PNG is lossless, so the quality 100 is ignored, and use
        // closes the stream even if compress throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    companion object {
        private const val DIRECTORY = "VisualTesting"
        private const val LOCAL = "local"
        private const val REMOTE = "remote"
    }
}
