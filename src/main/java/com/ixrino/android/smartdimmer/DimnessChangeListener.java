/*
 * Dimness callback for user changes. Any change turns off both guards, and only while the service
 * is adjusting is the value stored as pending and sent to the service.
 */
package com.ixrino.android.smartdimmer;

import com.ixrino.android.smartdimmer.ui.DimnessCallback;

class DimnessChangeListener implements DimnessCallback {

    final DimnessUpdateTask updater;

    DimnessChangeListener(DimnessUpdateTask updater) {
        this.updater = updater;
    }
	@Override
	public void onDimnessChanged(int dimness) {
        updater.handler.service.autoGuard.disable();
        updater.handler.service.manualGuard.disable();
        if (DimmerService.isAdjusting()) {
            updater.handler.service.pendingDimness = dimness;
            updater.handler.service.sendDimnessChange(dimness);
		}
	}
}
