/*
 * Shows dimness as a SeekBar and attaches its seek listener once the view is inflated. Its static
 * helpers convert between a 0..100 level and bar progress by subtracting from 100, and build level
 * labels.
 */
package com.ixrino.android.smartdimmer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrino.android.smartdimmer.R;

import java.util.ArrayList;

public class DimnessBar extends SeekBar {
	ArrayList entries = new ArrayList();

	public DimnessBar(Context context) {
		super(context);
	}

	public DimnessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DimnessBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Created with this bar, but set only in onFinishInflate, so a bar built in code without
	 * inflation has no seek listener.
	 */
	private final OnSeekBarChangeListener seekListener = new DimnessSeekListener(this);
	TextView progressTextView;
	
	/**
	 * Subtracting from 100 undoes itself: 30 becomes 70, and 70 becomes 30 again.
	 */
	public static int invertLevel(int level) {
		return 100 - level;
	}

	public static String labelFor(Context context, int level) {
		return formatLabel(context, level, true);
	}

	/**
	 * Level 0 always shows the adj_original string. Otherwise, level 30 with showPercents is
	 * formatted with the adj_percent pattern, and without it gives the text "30".
	 */
	public static String formatLabel(Context context, int level, boolean showPercents) {
		String result;
		if (level == 0) {
			result = context.getString(R.string.adj_original);
		} else {
			if (showPercents) {
				result = String.format(context.getString(R.string.adj_percent), level);
			} else {
				result = String.valueOf(level);
			}
		}
		return result;
	}

	public static int invertProgress(int dimness) {
		return 100 - dimness;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnSeekBarChangeListener(seekListener);
	}
	
	public void setProgressTextView(TextView textView) {
		this.progressTextView = textView;
	}
}
