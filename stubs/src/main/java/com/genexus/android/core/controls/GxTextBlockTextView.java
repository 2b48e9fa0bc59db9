// Stand-in for the host runtime's text block control.
package com.genexus.android.core.controls;

import android.content.Context;
import android.widget.TextView;

public class GxTextBlockTextView extends TextView implements IGxTextView {
    public GxTextBlockTextView(Context context) {
        super(context);
    }

    @Override
    public String getCaption() {
        return getText().toString();
    }
}
