package com.ixrino.android.smartdimmer.core;

/**
 * Adjusts a combined lux and dimming value to a required mode.
 */
public abstract class DimmingAdjuster {
	protected boolean isAutoBlackout(DimMode mode) {
		return DimMode.AutoBlackout == mode;
	}
	
	protected abstract boolean accepts(int lux);
	protected abstract int adjust(int pair, DimMode mode);

	/**
	 * Only the high part decides whether the adjuster applies. adjust then gets the whole combined
	 * pair.
	 */
	public int applyTo(int combinedPair, DimMode mode) {
		int lux = LuxCode.getHigh(combinedPair);
		int result = combinedPair;
		
		if (accepts(lux)) {
			result = adjust(combinedPair, mode);
		}
		return result;
	}
}
