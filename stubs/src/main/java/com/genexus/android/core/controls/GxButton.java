// Stand-in for the host runtime's button control.
package com.genexus.android.core.controls;

import android.content.Context;
import android.widget.Button;

public class GxButton extends Button implements IGxTextView {
    public GxButton(Context context) {
        super(context);
    }

    @Override
    public String getCaption() {
        return getText().toString();
    }
}
