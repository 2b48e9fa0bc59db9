// Stand-in for the host runtime's UI-testing switches and state.
package com.genexus.android.core.utils;

public class UITestingUtils {
    public static boolean runningUnderTest;
    public static String visualTestingServer;

    private static String sCurrentTest;

    public static void setCurrentTest(String className, String methodName) {
        sCurrentTest = className + "." + methodName;
    }

    public static String getCurrentTest() {
        return sCurrentTest;
    }

    /** Whether the host shows an alert dialog of its own; the stand-in shows none. */
    public static boolean getDialogPresent() {
        return false;
    }
}
