package com.ixrino.android.smartdimmer.core;

import java.util.ArrayList;

public class CompositeAdjuster extends DimmingAdjuster {
	private ArrayList adjusters = new ArrayList();
	
	@Override
	protected int adjust(int pair, DimMode mode) {
		int result = pair;
		for (Object subject: adjusters) {
			DimmingAdjuster adjuster = (DimmingAdjuster) subject;
			// Children run in the order they were added, each on the previous child's result; each
			// decides by the lux part of the pair.
			if (adjuster.accepts(LuxCode.getHigh(pair))) {
				result = adjuster.adjust(result, mode);
			}
		}		
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public void addAdjuster(DimmingAdjuster adjuster) {
		adjusters.add(adjuster);
	}

	@Override
	protected boolean accepts(int lux) {
		return true;
	}

}
