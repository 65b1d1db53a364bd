/*
 * Converts dp to whole pixels with the screen density, rounding half up. For example, 10 dp at
 * density 2.75 gives 27.5 + 0.5, which truncates to 28 px.
 */
package com.evlevio.smarthome.viewer.util;

import android.content.Context;

/**
 * Density-independent pixel conversion.
 */
public class ScaleUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
