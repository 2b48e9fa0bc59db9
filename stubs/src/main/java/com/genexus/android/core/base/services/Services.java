// Stand-in for the host runtime's service locator: its log (written to android.util.Log) and
// the running application.
package com.genexus.android.core.base.services;

import android.content.Context;

import com.genexus.android.core.base.metadata.GenexusApplication;

public class Services {
    private static final String TAG = "HostApp";

    public static class Log {
        public static void error(String message) { android.util.Log.e(TAG, message); }
        public static void error(Throwable t) { android.util.Log.e(TAG, String.valueOf(t.getMessage()), t); }
        public static void error(String tag, String message) { android.util.Log.e(tag, message); }
        public static void error(String tag, String message, Throwable t) { android.util.Log.e(tag, message, t); }
        public static void info(String message) { android.util.Log.i(TAG, message); }
        public static void debug(String message) { android.util.Log.d(TAG, message); }
        public static void debug(String tag, String message) { android.util.Log.d(tag, message); }
        public static void warning(String message) { android.util.Log.w(TAG, message); }
    }

    public static class Application {
        private static GenexusApplication sApplication;

        public static void set(GenexusApplication application) {
            sApplication = application;
        }

        public static GenexusApplication get() {
            return sApplication;
        }

        public static Context getAppContext() {
            return sApplication.getApplicationContext();
        }
    }
}
