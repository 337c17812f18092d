/*
 * SimpleAdapter binder for dimness rows. It parses the bound data as an integer and shows it on a
 * disabled seek bar or as brightness text. It returns false for any other view, so the adapter
 * binds that view itself.
 */
package com.ixrino.android.smartdimmer;

import android.view.View;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

class DimnessViewBinder implements SimpleAdapter.ViewBinder {

    final EditDimnessActivity activity;

    DimnessViewBinder(EditDimnessActivity activity) {
        this.activity = activity;
    }
	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		boolean success = true;
		// The parse runs before the view check, so non-numeric data throws NumberFormatException
		// even for views this binder doesn't handle.
		int dimness = Integer.parseInt(data.toString());
		if (R.id.sbarDimness == view.getId()) {
			SeekBar bar = (SeekBar) view;
            EditDimnessActivity.setBarProgress(bar, dimness);
			bar.setEnabled(false);
		}
		else if (R.id.textBrightness == view.getId()) {
            EditDimnessActivity.setDimnessText((TextView) view, dimness);
        } else {
            success = false;
        }
		return success;
	}
}
