package com.ixrino.android.smartdimmer.core;

/**
 * Called by DimmingTable after resetToDefaults; single-key changes reach DataSetObservers instead.
 */
public interface TableChangeListener {
	/**
	 * Called when the points set was reset.
	 */
	void onTableChanged();

}
