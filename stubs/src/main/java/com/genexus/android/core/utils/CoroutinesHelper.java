// Stand-in for the host runtime's CoroutinesHelper: a handler on one background thread.
package com.genexus.android.core.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class CoroutinesHelper {
    private static Handler sHandler;

    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("CoroutinesHelper");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }
}
