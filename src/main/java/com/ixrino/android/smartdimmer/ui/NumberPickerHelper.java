package com.ixrino.android.smartdimmer.ui;

import android.app.AlertDialog;
import android.widget.NumberPicker;

import com.ixrino.android.smartdimmer.R;

public final class NumberPickerHelper {
	/**
	 * The value of the picker in a dialog built by NumberPickerDialogBuilder, with typed text
	 * taken in first.
	 */
	public static int getPickedValue(AlertDialog dialog) {
		NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.numberPicker);
		picker.clearFocus();
		return picker.getValue();
	}
}
