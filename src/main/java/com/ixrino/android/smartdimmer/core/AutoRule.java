package com.ixrino.android.smartdimmer.core;

/**
 * In AutoBlackout, keeps the darkest point while the history says it is still dark: the newest
 * reading is within the dark zone, or the blackout flag is on and the reading is at most 12 lux,
 * where the service marks its points selected. In ManualBlackout, automatic changes give way
 * (index -1).
 */
public class AutoRule extends DimmingAdjuster {
	private final LuxHistory history;

	public AutoRule(LuxHistory history) {
		this.history = history;
	}

	@Override
	protected boolean accepts(int lux) {
		return true;
	}

	@Override
	protected int adjust(int pair, DimMode mode) {
		int result = pair;
		int lux = LuxCode.getHigh(pair);
		if (DimMode.ManualBlackout == mode) {
			result = LuxCode.combine(lux, -1);
		} else if (isAutoBlackout(mode)) {
			int latest = history.getLatest();
			boolean dark = latest > -1 && (latest <= LuxCode.getHigh(DimmingTable.ZONE_DARK)
					|| history.getValue() && latest <= 12);
			if (dark) {
				result = LuxCode.combine(lux, 0);
			}
		}
		return result;
	}
}
