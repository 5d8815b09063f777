/*
 * Returns a view's Y offset within its window, taken from getLocationInWindow.
 */
package ru.solvidor.app.utils;

import android.view.View;

public final class ViewUtils {

    public static int getLocationWindowPositionY(View view) {
        int[] xyDistances = new int[2];
        view.getLocationInWindow(xyDistances);

        return xyDistances[1];
    }
}
