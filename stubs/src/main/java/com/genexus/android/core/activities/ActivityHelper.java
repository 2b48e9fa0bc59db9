// Stand-in for the host runtime's ActivityHelper: tracks the resumed activity through the
// application's activity lifecycle callbacks (registered by GenexusApplication).
package com.genexus.android.core.activities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityHelper {
    private static Activity sCurrentActivity;

    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    /** Whether the host is asking for a permission; the stand-in asks for none. */
    public static boolean getPermissionRequested() {
        return false;
    }

    public static void track(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) { sCurrentActivity = activity; }
            @Override public void onActivityPaused(Activity activity) {
                if (sCurrentActivity == activity) sCurrentActivity = null;
            }
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }
}
