/*
 * Reads a platform dimension by its resource name at run time; StandMain uses it to size its
 * status bar spacer.
 */
package com.quarovan.calculator.utils;

import android.content.Context;

public class Utils {
    /**
     * 状态栏高度（像素），取系统的 status_bar_height，没有时为 0
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
