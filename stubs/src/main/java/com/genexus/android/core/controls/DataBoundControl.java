// Stand-in for the host runtime's data-bound control: a layout holding the view of one
// attribute, whose value it reads.
package com.genexus.android.core.controls;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DataBoundControl extends FrameLayout {
    private final View mAttribute;

    public DataBoundControl(Context context, View attribute) {
        super(context);
        mAttribute = attribute;
        addView(attribute);
    }

    public View getAttribute() {
        return mAttribute;
    }

    public String getGxValue() {
        if (mAttribute instanceof CompoundButton) {
            return String.valueOf(((CompoundButton) mAttribute).isChecked());
        }
        return mAttribute instanceof TextView ? ((TextView) mAttribute).getText().toString() : "";
    }
}
