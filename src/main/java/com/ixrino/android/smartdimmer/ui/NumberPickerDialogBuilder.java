package com.ixrino.android.smartdimmer.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

import com.ixrino.android.smartdimmer.R;

/**
 * An AlertDialog.Builder around a NumberPicker (0 to 100 unless set). The value and the bounds
 * may be set in any order: each change sets all three again, so the value is not clamped to a
 * bound that is still to come.
 */
public class NumberPickerDialogBuilder extends AlertDialog.Builder {
	private final NumberPicker picker;
	private int value;
	private int minValue;
	private int maxValue = 100;

	public NumberPickerDialogBuilder(Context context) {
		super(context);
		picker = new NumberPicker(context);
		picker.setId(R.id.numberPicker);
		setView(picker);
		applyValues();
	}

	public NumberPickerDialogBuilder setValue(int value) {
		this.value = value;
		applyValues();
		return this;
	}

	public NumberPickerDialogBuilder setMinValue(int minValue) {
		this.minValue = minValue;
		applyValues();
		return this;
	}

	public NumberPickerDialogBuilder setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		applyValues();
		return this;
	}

	private void applyValues() {
		picker.setMinValue(minValue);
		picker.setMaxValue(maxValue);
		picker.setValue(value);
	}
}
