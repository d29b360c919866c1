/*
 * Static pass-throughs to MainActivity's platform methods for requesting runtime permissions and
 * checking whether a rationale should be shown.
 */
package com.raltenor.ddtv;

public final class PermissionHelper {

    public static void requestPermissions(MainActivity mainActivity, String[] temp, int i) {
        mainActivity.requestPermissions(temp, i);
    }

    public static boolean shouldShowRationale(MainActivity mainActivity, String permission) {
        return mainActivity.shouldShowRequestPermissionRationale(permission);
    }
}
