/*
 * Adds a sweep-gradient progress arc to CircularSeekBar, with a range of 0..360. The base class's
 * listener slot always holds an internal listener built with this bar. A listener given by callers
 * is only stored, in userListener.
 */
package com.ixrino.android.smartdimmer.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import com.devadvance.circularseekbar.CircularSeekBar;

/**
 * SeekBar that provides color gradient.
 *
 */
public class TintCircularSeekBar extends CircularSeekBar {
	/**
	 * Instance fields are set after the super constructor, and initSeekBar runs after that, so
	 * this listener is non-null when it is attached.
	 */
	private final OnCircularSeekBarChangeListener internalListener = new InternalSeekListener(this);
	
	OnCircularSeekBarChangeListener userListener;
	
	public TintCircularSeekBar(Context context) {
		super(context);
		initSeekBar();
	}

	public TintCircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSeekBar();
	}

	public TintCircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSeekBar();
	}

	private void initSeekBar() {
		setMax(360);
		attachListener();
	}

	private void attachListener() {
		// Calls the base method directly because this class's override only records the listener.
		super.setOnSeekBarChangeListener(internalListener);
	}

	/**
	 * Sets gradient colors.
	 *
	 */
	@Override
	protected void initPaints() {
		super.initPaints();
		// Dark grey at both ends closes the ring, so the four gradient colours become six entries:
		// grey, the four colours, then grey again.
		int[] colors = new int[GRADIENT_COLORS.length + 2];
		colors[0] = colors[colors.length - 1] = Color.DKGRAY;
		for (int idx = 0; idx < GRADIENT_COLORS.length; ++idx) {
			colors[idx + 1] = GRADIENT_COLORS[idx];
		}
		// Null positions space the colours evenly around the sweep.
		Shader shader = new SweepGradient(0, 0, colors, null);
		mCircleProgressPaint.setShader(shader);
	}

	public static final int[] GRADIENT_COLORS = { 0xffffee58, 0xff26a69a, 0xff42a5f5, 0xffef5350 };

	@Override
	public void setOnSeekBarChangeListener(
			OnCircularSeekBarChangeListener listener) {
		userListener = listener;
	}
}
