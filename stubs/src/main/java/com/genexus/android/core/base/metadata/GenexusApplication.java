// Stand-in for the host runtime's Application class.
package com.genexus.android.core.base.metadata;

import android.app.Application;

import com.genexus.android.core.activities.ActivityHelper;
import com.genexus.android.core.base.services.Services;

public class GenexusApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Services.Application.set(this);
        ActivityHelper.track(this);
    }
}
