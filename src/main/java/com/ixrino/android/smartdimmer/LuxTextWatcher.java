package com.ixrino.android.smartdimmer;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Validates the lux text on every edit. The dialog's luxInvalid flag is set true for invalid
 * input, meaning empty text or a value outside minLux..maxLux inclusive.
 */
class LuxTextWatcher implements TextWatcher {

    private final EditText luxField;

    final DimnessEditorDialog fragment;

    LuxTextWatcher(DimnessEditorDialog fragment, EditText luxField) {
        this.fragment = fragment;
        this.luxField = luxField;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.luxInvalid = false;
        if (s.length() == 0) {
            fragment.luxInvalid = true;
        } else {
            int value = Integer.parseInt(s.toString());
            fragment.luxInvalid = value < fragment.minLux || value > fragment.maxLux;
        }
        luxField.setTextColor(fragment.luxInvalid ? fragment.errorColor : fragment.originalColor);
    }
}
