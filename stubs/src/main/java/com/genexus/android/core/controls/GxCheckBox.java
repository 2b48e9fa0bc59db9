// Stand-in for the host runtime's check box control.
package com.genexus.android.core.controls;

import android.content.Context;
import android.widget.CheckBox;

public class GxCheckBox extends CheckBox {
    public GxCheckBox(Context context) {
        super(context);
    }
}
