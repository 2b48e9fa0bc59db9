// Stand-in for the host runtime's StorageHelper: files under the app's external files folder.
package com.genexus.android.core.common;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class StorageHelper {
    public static File createNewFileInAppExtStorage(Context context, String directory, String name, String extension) throws IOException {
        File folder = context.getExternalFilesDir(directory);
        if (folder == null) {
            folder = new File(context.getFilesDir(), directory);
        }
        folder.mkdirs();
        File file = new File(folder, name + extension);
        file.delete();
        file.createNewFile();
        return file;
    }
}
