package com.ixrino.android.smartdimmer.core;

/**
 * Keeps automatic dimming off the darkest point, index 0, unless blackout detection is on: the
 * next point is used instead.
 */
public class ManualRule extends DimmingAdjuster {
	private boolean allowDim;

	/**
	 * The history is shared with AutoRule; this rule needs only the table index.
	 */
	public ManualRule(LuxHistory history) {
	}

	public void setAllowDim(boolean allowDim) {
		this.allowDim = allowDim;
	}

	@Override
	protected boolean accepts(int lux) {
		return true;
	}

	@Override
	protected int adjust(int pair, DimMode mode) {
		int result = pair;
		if (!allowDim && LuxCode.getLow(pair) == 0) {
			result = LuxCode.combine(LuxCode.getHigh(pair), 1);
		}
		return result;
	}
}
