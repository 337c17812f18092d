/*
 * Converts density-independent pixels to screen pixels with the platform's TypedValue scaling,
 * taking either a context or its display metrics; at density 2.0, 10 dp gives 20 px.
 */
package com.ixrino.android.smartdimmer.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class DisplayUtils {
	public static float dpToPixels(Context context, int dp) {
		return dpToPixels(context.getResources().getDisplayMetrics(), dp);
	}

	public static float dpToPixels(DisplayMetrics metrics, int dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}
}
