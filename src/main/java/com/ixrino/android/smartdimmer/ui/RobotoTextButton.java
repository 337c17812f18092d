/*
 * Turns a RobotoTextView into a single-line, centred, clickable button with 20sp text. It reads
 * the text colour and all-caps flag from the style and uses a selector background unless the style
 * supplies one. It also enforces minimum paddings. The superclass's private applyTypeface runs in
 * the super constructor first, and this class's own applyTypeface runs after it.
 */
package com.ixrino.android.smartdimmer.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.ixrino.android.smartdimmer.R;
import com.ixrino.android.smartdimmer.util.DisplayUtils;

import java.util.Locale;

/**
 * TextView which emulates a button with Roboto typeface applied.
 *
 */
public class RobotoTextButton extends RobotoTextView {
	private boolean allCaps;
	/**
	 * Field initializers run after the super constructor returns, so this default is in place
	 * before applyTypeface reads it.
	 */
	private int defaultTextColor = 0xff384a52;

	public RobotoTextButton(Context context) {
		super(context);
		applyTypeface(null, 0);
	}

	public RobotoTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface(attrs, 0);
	}

	public RobotoTextButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface(attrs, defStyle);
	}

	private void applyTypeface(AttributeSet attrs, int defStyle) {
		setClickable(true);
		setGravity(Gravity.CENTER);
		setLines(1);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		
		// The TypedArray indices follow this attribute array, so 0 is textColor and 1 is
		// textAllCaps; all-caps defaults to true.
		TypedArray styleAttrs = getContext().obtainStyledAttributes(attrs,
				new int[] { android.R.attr.textColor, 
				            android.R.attr.textAllCaps }, defStyle, 0);
		setTextColor(styleAttrs.getColor(0, defaultTextColor));
		allCaps = styleAttrs.getBoolean(1, true);
		styleAttrs.recycle();

		applyBackground(attrs, defStyle);
		applyPadding(attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void applyBackground(AttributeSet attrs, int defStyle) {
		// The selector is set first, so a background from the style replaces it. setBackground
		// exists only from JELLY_BEAN, which is why older versions use setBackgroundDrawable.
		setBackgroundResource(R.drawable.ui_btn_selector);
		TypedArray styleAttrs = getContext().
				obtainStyledAttributes(attrs, new int[] { android.R.attr.background }, defStyle, 0);
		if (styleAttrs.hasValue(0)) {
			Drawable background = styleAttrs.getDrawable(0);
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				setBackgroundDrawable(background);
			} else {
				setBackground(background);
			}
		}
		styleAttrs.recycle();
	}

	/**
	 * An android:padding value applies to all four sides; otherwise each side comes from its own
	 * attribute, and unset sides are 0. Left is raised to at least 10dp only when a text attribute
	 * is present, while bottom is always at least 2dp. Example: paddingLeft 4dp with text and no
	 * paddingBottom gives left 10dp and bottom 2dp.
	 */
	private void applyPadding(AttributeSet attrs, int defStyle) {
		int minBottomPadding = Math.round(DisplayUtils.dpToPixels(getContext(), 2));
		int minLeftPadding = Math.round(DisplayUtils.dpToPixels(getContext(), 10));
		TypedArray paddingAttrs = getContext().
				obtainStyledAttributes(attrs, new int[] { 
		                android.R.attr.padding, 
		                android.R.attr.paddingLeft, 
		                android.R.attr.paddingTop, 
		                android.R.attr.paddingRight, 
		                android.R.attr.paddingBottom, 
		                android.R.attr.text }, defStyle, 0);
		
		int left, top, right, bottom;
		if (!paddingAttrs.hasValue(0)) {
			// Slot 0 is unused, so slots 1..4 match the TypedArray indices for left, top, right
			// and bottom.
			int[] padding = new int[5];
			for (int idx = 1, n = padding.length; idx < n; ++idx) {
				if (paddingAttrs.hasValue(idx)) {
					padding[idx] = paddingAttrs.getDimensionPixelSize(idx, 0);
				}
			}
			left = padding[1];
			top = padding[2];
			right = padding[3];
			bottom = padding[4];
		} else {
			left = top = right = bottom = paddingAttrs.getDimensionPixelSize(0, 0);
		}
		
		if (paddingAttrs.hasValue(5)) {
			left = Math.max(left, minLeftPadding);
		}
		bottom = Math.max(bottom, minBottomPadding);
		
		setPadding(left, top, right, bottom);
		paddingAttrs.recycle();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		CharSequence result = text;
		// Only a default locale equal to Locale.ENGLISH qualifies, and that locale has no country
		// part.
		if (Locale.getDefault().equals(Locale.ENGLISH) &&
				text != null && allCaps) {
			result = text.toString().toUpperCase();
		}
		super.setText(result, type);
	}
}
