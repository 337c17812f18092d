/*
 * Binder carrying a DimmerService reference, which getService returns to whoever receives the
 * binder.
 */
package com.ixrino.android.smartdimmer;

import android.os.Binder;

public class DimmerBinder extends Binder {
	
    final DimmerService service;

    public DimmerBinder(DimmerService service) {
        this.service = service;
    }

	DimmerService getService() {
        return service;
	}
}
