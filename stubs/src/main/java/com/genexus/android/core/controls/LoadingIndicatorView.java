// Stand-in for the host runtime's loading indicator.
package com.genexus.android.core.controls;

import android.content.Context;
import android.view.View;

public class LoadingIndicatorView extends View {
    public LoadingIndicatorView(Context context) {
        super(context);
    }
}
