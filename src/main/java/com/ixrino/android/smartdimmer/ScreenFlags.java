/*
 * Holds an enabled flag together with the DimmerService it belongs to.
 */
package com.ixrino.android.smartdimmer;

final class ScreenFlags {
    boolean enabled;
    final DimmerService service;

    ScreenFlags(DimmerService service) {
        this.service = service;
    }
	
}
