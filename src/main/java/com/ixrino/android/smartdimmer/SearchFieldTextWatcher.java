package com.ixrino.android.smartdimmer;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands the search text to the dialog's filter; a dialog for a prefilled package has none.
 */
class SearchFieldTextWatcher implements TextWatcher {

    final AddExclusionDialogFragment fragment;

    SearchFieldTextWatcher(AddExclusionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.searchText = s.toString();
        if (fragment.filterHandler != null) {
            fragment.filterHandler.filter(fragment.searchText);
        }
    }
}
