/*
 * Observable holding the last value, with -1 meaning none yet. setValue writes under the object's
 * lock, and reset sets the value back to -1.
 */
package com.ixrino.android.smartdimmer;

import android.database.DataSetObservable;

final class DimnessObservable extends DataSetObservable {

    int value = -1;
    final DimmerService service;

    DimnessObservable(DimmerService service) {
        this.service = service;
    }

	void reset() {
        value = -1;
	}
	
	
	void setValue(int lux) {
		synchronized(this) {
            value = lux;
		}
	}
	
}
