/*
 * Builds the tint page: a circular tint bar seeded from the service, a reset button and a
 * link-blackout checkbox. attachView wires them and runs from onViewCreated only when the activity
 * is bound; otherwise they stay unwired until attachView is called later. Tint and link-blackout
 * are stored on the activity, reached through the reference set in onAttach. setRetainInstance
 * keeps this instance across configuration changes.
 */
package com.ixrino.android.smartdimmer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixrino.android.smartdimmer.ui.TintCircularSeekBar;

public class TintFragment extends Fragment implements PagerPage {
    AdjustmentActivity activity;
    private Toast toast;

    final void showResetToast() {
        // The earlier toast is cancelled so repeated resets replace the message instead of queuing
        // toasts.
        if (this.toast != null) {
            this.toast.cancel();
        }
        this.toast = Toast.makeText(getActivity(), R.string.toast_tint_reseted, Toast.LENGTH_SHORT);
        this.toast.show();
    }

    private void setupControls(View view, TintCircularSeekBar seekBar) {
        ((ImageButton) view.findViewById(R.id.btnReset)).setOnClickListener(new ResetClickListener(this, seekBar));
        CheckBox linkBlackout = (CheckBox) view.findViewById(R.id.chkLinkBlackout);
        // The checkbox is set before its listener is attached, so the initial value is not written
        // back to the activity.
        linkBlackout.setChecked(this.activity.linkBlackout);
        linkBlackout.setOnCheckedChangeListener(new LinkBlackoutListener(this));
    }

    private void setupTintBar(TintCircularSeekBar seekBar) {
        // When unbound, the bar keeps its layout default, but the listener is attached either way.
        if (this.activity.bound) {
            seekBar.setProgress(this.activity.dimmerService.getTint());
        }
        seekBar.setOnSeekBarChangeListener(new TintSeekListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_tinter_layout, viewGroup, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AdjustmentActivity) activity;
    }

    @Override
    public void attachView(View view) {
        TintCircularSeekBar seekBar = (TintCircularSeekBar) view.findViewById(R.id.adjTintBar);
        setupTintBar(seekBar);
        setupControls(view, seekBar);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (this.activity.bound) {
            attachView(view);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRetainInstance(true);
    }
}
