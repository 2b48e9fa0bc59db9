// Stand-in for the host runtime's activity: it shows one main data view, whose controller
// counts as started once the activity has resumed (its client start has run).
package com.genexus.android.core.activities;

import android.app.Activity;

import com.genexus.android.core.fragments.IDataView;

public class GenexusActivity extends Activity {
    private final IDataView mMainFragment = new IDataView() { };
    private final DataViewController mMainController = new DataViewController();
    private final ActivityController mController = new ActivityController();

    public IDataView getMainFragment() {
        return mMainFragment;
    }

    public ActivityController getController() {
        return mController;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mMainController.mStarted = true;
    }

    public class ActivityController {
        public DataViewController getController(IDataView dataView) {
            return dataView == mMainFragment ? mMainController : null;
        }
    }

    public static class DataViewController {
        private boolean mStarted;

        public boolean isStarted() {
            return mStarted;
        }
    }
}
