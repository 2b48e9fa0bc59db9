// Stand-in for the host runtime's runnable with a result.
package com.genexus.android.core.base.utils;

public interface ResultRunnable<T> {
    T run();
}
