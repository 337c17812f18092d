package com.ixrino.android.smartdimmer;

import android.content.pm.ApplicationInfo;
import android.view.View;

import java.util.Set;

/**
 * Filters the list of applications available for exclusion by the user,
 * accordingly to the search query string.
 *
 */
class FilteredAppsRunnable implements Runnable {

    final AppFilterHandler handler;

	FilteredAppsRunnable(AppFilterHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
        // Progress stays visible only for the duration of this synchronous rebuild.
        handler.fragment.progressView.setVisibility(View.VISIBLE);
        handler.hideKeyboard();
        // rebuilds the list from scratch, dropping the existing selection
        handler.fragment.selectionGroup.removeAllViews();
        Set<String> keys = handler.apps.keySet();
        for (String key : keys) {
            // Substring match on the label-plus-package key, so package names match too, and an
            // empty query lists every app. Boxes follow HashMap order, not sorted.
            if (key.indexOf(handler.query) > -1) {
                AddExclusionDialogFragment.addAppCheckBox(handler.fragment.selectionGroup,
                        (ApplicationInfo) handler.apps.get(key), false);
            }
        }
        handler.fragment.progressView.setVisibility(View.GONE);
	}
}
