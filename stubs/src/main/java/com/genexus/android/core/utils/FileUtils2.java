// Stand-in for the host runtime's FileUtils2: saves a bitmap as a PNG under the app's storage.
package com.genexus.android.core.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.genexus.android.core.common.StorageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils2 {
    public static String saveBitmapToFile(Context context, Bitmap bitmap, String directory, String name, String extension) {
        try {
            File file = StorageHelper.createNewFileInAppExtStorage(context, directory, name, extension);
            try (OutputStream out = new FileOutputStream(file)) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getAbsolutePath() : null;
            }
        } catch (IOException e) {
            return null;
        }
    }
}
