/*
 * Wires the tool page's four buttons and, when bound, the blackout duration readout. attachView
 * runs from onViewCreated only when the activity is bound; otherwise no click listeners are set
 * until attachView is called. The activity reference comes from onAttach, and setRetainInstance
 * keeps the instance across configuration changes.
 */
package com.ixrino.android.smartdimmer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ToolFragment extends Fragment implements PagerPage {
    AdjustmentActivity activity;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_tool_layout, viewGroup, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AdjustmentActivity) activity;
    }

    @Override
    public void attachView(View view) {
        view.findViewById(R.id.btnPause).setOnClickListener(new PauseClickListener(this));
        view.findViewById(R.id.btnExclude).setOnClickListener(new CloseClickListener(this));
        view.findViewById(R.id.btnBlackoutDuration).setOnClickListener(new BlackoutSettingsClickListener(this));
        if (this.activity.bound) {
            // The readout is filled and shown only when bound, because the duration comes from the
            // service's settings.
            TextView textView = (TextView) view.findViewById(R.id.durationInfo);
            long duration = this.activity.dimmerService.getSettings().getBlackoutDuration();
            // The duration is in milliseconds: under an hour it shows in whole minutes, otherwise
            // in whole hours, truncated; e.g. 3599999 shows 59m and 5400000 shows 1h.
            if (duration < 3600000) {
                textView.setText(String.format("%dm", duration / 60000));
            } else {
                textView.setText(String.format("%dh", duration / 3600000));
            }
            view.findViewById(R.id.durationInfoArea).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.btnSettings).setOnClickListener(new SettingsClickListener(this));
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
