/*
 * Builds the dimness page: a circular seek bar that shows the service's current dimness, a dimness
 * label, a lux readout and a bulb toggle. attachView wires all of these and runs from
 * onViewCreated only when the activity is already bound; otherwise the views stay unwired until
 * something calls attachView. Every step reads the activity reference set in onAttach, so the
 * fragment must be attached first. setRetainInstance keeps this instance, and its ProgressLock,
 * across configuration changes.
 */
package com.ixrino.android.smartdimmer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrino.android.smartdimmer.ui.DimnessBar;
import com.ixrino.android.smartdimmer.ui.ToggleButton;
import com.devadvance.circularseekbar.CircularSeekBar;

public class DimnessFragment extends Fragment implements PagerPage {
    AdjustmentActivity activity;
    /**
     * Shared with DimnessSeekListener; records whether the bar is being held at the sticky
     * progress value.
     */
    ProgressLock progressLock = new ProgressLock(this);

    private void setupSeekBar(View view, CircularSeekBar seekBar) {
        if (activity.bound) {
            // The bar holds a converted level from DimnessBar.invertLevel, not the raw dimness;
            // DimnessSeekListener converts back with DimnessBar.invertProgress before it writes to
            // the service.
            seekBar.setProgress(DimnessBar.invertLevel(activity.dimmerService.getDimness()));
            seekBar.setOnSeekBarChangeListener(new DimnessSeekListener(this));
            // Seeds the lock from the starting position, so the lock starts engaged if the bar
            // opens exactly on the sticky value.
            progressLock.updateLock(seekBar.getProgress());
            showProgress(seekBar, activity.dimmerService.getDimness());
            // The label views sit two levels above the seek bar, so lookups go through its
            // grandparent rather than the passed-in view.
            View parent = (View) seekBar.getParent().getParent();
            // Points the activity's shared lux observer at this page's text view and refreshes the
            // text at once.
            activity.luxObserver.withTextView((TextView) parent.findViewById(R.id.textLux)).updateText();
        }
    }

    /**
     * Callers pass service dimness, not raw bar progress.
     */
    void showProgress(CircularSeekBar seekBar, int dimness) {
        ((TextView) ((View) seekBar.getParent().getParent()).findViewById(R.id.textProgress)).setText(DimnessBar.formatLabel(this.activity, dimness, false));
    }

    private void setupBulbToggle(View view, CircularSeekBar seekBar) {
        ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.adjBulbIcon);
        // The activity's bulb state is shown before the listener is attached.
        toggleButton.setState(this.activity.bulbOn);
        toggleButton.setOnToggledListener(new BulbToggleListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_dimmer_layout, viewGroup, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AdjustmentActivity) activity;
    }

    @Override
    public void attachView(View view) {
        CircularSeekBar seekBar = (CircularSeekBar) view.findViewById(R.id.adjDimnessBar);
        setupSeekBar(view, seekBar);
        setupBulbToggle(view, seekBar);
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
