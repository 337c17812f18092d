/*
 * Dialog fragment that edits one lux and dimness row of the hosting ListActivity's list. onCreate
 * reads the row chosen by the "position" argument, copies it into a draft LuxPoint, and narrows
 * the allowed lux range so it stays strictly between the neighbouring rows. onCreateDialog
 * inflates the content filled with the row's values. onStart runs after the dialog is shown, when
 * AlertDialog.getButton can return the positive button. It then wires a text watcher to the lux
 * field and puts SaveLuxClickListener on the OK button.
 */
package com.ixrino.android.smartdimmer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixrino.android.smartdimmer.core.LuxPoint;
import com.ixrino.android.smartdimmer.ui.DimnessBar;

import java.util.HashMap;

public class DimnessEditorDialog extends DialogFragment {
    int errorColor;
    /**
     * Row map from the adapter, read through its "lux" and "dimness" keys, both expected to hold
     * Integer values.
     */
    HashMap item;
    int minLux = 0;
    /**
     * Default bounds are kept only at the list ends: the first row keeps minLux 0 and the last
     * keeps maxLux 10000.
     */
    int maxLux = 10000;
    LuxPoint draft;

    int originalColor;

    boolean luxInvalid;
    public DimnessEditorDialog() {
    }

    private EditText setupLuxField() {
        EditText textLux = (EditText) getDialog().findViewById(R.id.editLux);
        // initialize with default color from text
        originalColor = textLux.getTextColors().getDefaultColor();
        LuxTextWatcher watcher = new LuxTextWatcher(this, textLux);
        textLux.addTextChangedListener(watcher);
        return textLux;
    }

    /**
     * Position goes into the arguments bundle rather than a field because the framework keeps
     * arguments when it recreates the fragment.
     */
    static DimnessEditorDialog newInstance(int position) {
		DimnessEditorDialog f = new DimnessEditorDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		f.setArguments(bundle);
		return f;
	}

    private void attachValidator(EditText luxText) {
		AlertDialog dialog = (AlertDialog) getDialog();
		Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
		
		// A listener set directly on the button replaces AlertDialog's own handler, which
		// dismisses the dialog, so the dialog stays open unless SaveLuxClickListener closes it.
		positiveButton.setOnClickListener(new SaveLuxClickListener(this, luxText));
    }

    private View createContentView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The throwaway LinearLayout parent with attachToRoot false lets layout params resolve
        // without attaching the view.
        View contentView = inflater.inflate(R.layout.dimness_editor_dialog, new LinearLayout(getActivity()), false);
		EditText textLux = (EditText) contentView.findViewById(R.id.editLux);
		textLux.setText(item.get("lux").toString());
        String hint = String.format(getString(R.string.column_lux_hint), minLux, maxLux);
		textLux.setHint(hint);

        // The unboxing cast throws if the map holds a non-Integer under "dimness".
        int dimness = (Integer) item.get("dimness");
        TextView textBrightness = (TextView) contentView.findViewById(R.id.textBrightness);
        EditDimnessActivity.setDimnessText(textBrightness, dimness);
        DimnessBar bar = (DimnessBar) contentView.findViewById(R.id.sbarDimness);
        EditDimnessActivity.setBarProgress(bar, dimness);
        bar.setProgressTextView(textBrightness);
        return contentView;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        errorColor = getResources().getColor(android.R.color.holo_red_light);

        // Fragments made without newInstance have no arguments, so this call would throw a
        // NullPointerException.
        int position = getArguments().getInt("position");

		// The host activity must be a ListActivity, or this cast fails.
		ListActivity activity = (ListActivity) getActivity();
		ListAdapter adapter = activity.getListAdapter();
		
		item = (HashMap) adapter.getItem(position);
        draft = new LuxPoint((Integer) item.get("lux"), (Integer) item.get("dimness"));

		if (position > 0) {
			HashMap prevItem = (HashMap) adapter.getItem(position - 1);
            // Example: neighbours at lux 100 and 500 give an allowed range of 101 to 499.
            this.minLux = (Integer) prevItem.get("lux") + 1;
		}
		
		if (position < adapter.getCount() - 1) {
			HashMap nextItem = (HashMap) adapter.getItem(position + 1);
            maxLux = (Integer) nextItem.get("lux") - 1;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View contentView = createContentView();
        builder.setView(contentView)
		.setPositiveButton(android.R.string.ok, null)
		.setNegativeButton(android.R.string.cancel, null);
		
		AlertDialog dialog = builder.create();
		// Touching outside cancels the dialog without saving.
		dialog.setCanceledOnTouchOutside(true);
		
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();

        // The lux field is set up first because the validator needs that field.
        attachValidator(setupLuxField());
    }
	
	
}
