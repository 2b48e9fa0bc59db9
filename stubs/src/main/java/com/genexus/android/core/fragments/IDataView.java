// Stand-in for the host runtime's data view (a panel shown by an activity).
package com.genexus.android.core.fragments;

public interface IDataView {
}
