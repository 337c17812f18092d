/*
 * Sets a Roboto Condensed font loaded from the app's assets, choosing the bold file when textStyle
 * is bold and the regular file otherwise.
 */
package com.ixrino.android.smartdimmer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoTextView extends TextView {
	public RobotoTextView(Context context) {
		super(context);
		applyTypeface(null, 0);
	}

	public RobotoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface(attrs, 0);
	}

	public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface(attrs, defStyle);
	}

	private void applyTypeface(AttributeSet attrs, int defStyle) {
		TypedArray styleAttrs = getContext().
				obtainStyledAttributes(attrs, 
						new int[] { android.R.attr.textStyle }, defStyle, 0);
		
		String typefaceName = "RobotoCondensed-Regular.ttf";
		int type = Typeface.NORMAL;
		// The style is compared exactly, so bold combined with italic gets the regular file.
		if (Typeface.BOLD == styleAttrs.getInt(0, Typeface.NORMAL)) {
			typefaceName = "RobotoCondensed-Bold.ttf";
			type = Typeface.BOLD;
		}
		
		// The fonts are files in the app's assets.
		Typeface typeface = Typeface.create(Typeface.createFromAsset(getContext().getAssets(), typefaceName), type);
		setTypeface(typeface);
		styleAttrs.recycle();
	}
}
