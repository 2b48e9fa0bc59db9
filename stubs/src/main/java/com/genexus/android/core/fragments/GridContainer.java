// Stand-in for the host runtime's grid control: a view holding its rows' data.
package com.genexus.android.core.fragments;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class GridContainer extends LinearLayout {
    private List<?> mData = new ArrayList<>();

    public GridContainer(Context context) {
        super(context);
    }

    public List<?> getData() {
        return mData;
    }

    public void setData(List<?> data) {
        mData = data;
    }
}
