/*
 * Saves the lux and dimness chosen in the dimness editor dialog: invalid lux only shows a toast
 * naming the allowed range and keeps the dialog open; otherwise the item map is updated and the
 * activity given the new LuxPoint only when a value changed, and the dialog is then closed.
 */
package com.ixrino.android.smartdimmer;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixrino.android.smartdimmer.core.LuxPoint;
import com.ixrino.android.smartdimmer.ui.DimnessBar;

class SaveLuxClickListener implements View.OnClickListener {

    private final EditText luxField;

    final DimnessEditorDialog fragment;

    SaveLuxClickListener(DimnessEditorDialog dimnessEditorDialog, EditText luxField) {
        this.fragment = dimnessEditorDialog;
        this.luxField = luxField;
    }

    @Override
    public void onClick(View v) {
        View dialogView = v.getRootView();
        // luxInvalid is true while the lux text is empty or out of range, as set by LuxTextWatcher.
        if (fragment.luxInvalid) {
            Toast.makeText(v.getContext(),
                String.format(fragment.getString(R.string.err_invalid_lux_value),
                    fragment.minLux, fragment.maxLux), Toast.LENGTH_SHORT).show();
        } else {
            DimnessBar dimnessBar = (DimnessBar) dialogView.findViewById(R.id.sbarDimness);
            int lux = Integer.parseInt(luxField.getText().toString());
            int sliderValue = dimnessBar.getProgress();
            // Example: an item holding lux 50 and dimness 30, with the field at 50 and the slider
            // at 30, saves nothing and just dismisses; changing either value writes both back
            // before updateDimness.
            if (lux != (Integer) fragment.item.get("lux") ||
                    sliderValue != (Integer) fragment.item.get("dimness")) {
                fragment.item.put("lux", lux);
                fragment.item.put("dimness", sliderValue);
                ((EditDimnessActivity) fragment.getActivity())
                    .updateDimness(fragment.draft, new LuxPoint(lux, sliderValue));
            }
            fragment.dismiss();
        }
    }
}
