// Stand-in for the host runtime's text-showing control.
package com.genexus.android.core.controls;

public interface IGxTextView {
    String getCaption();
}
