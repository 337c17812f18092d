/*
 * Keeps a lux reading on screen. When told of a data change, it pulls the service's lux into the
 * activity and, only if the value differs, rewrites the attached text view.
 */
package com.ixrino.android.smartdimmer;

import android.database.DataSetObserver;
import android.widget.TextView;

class LuxTextObserver extends DataSetObserver {
    TextView luxText;
    final AdjustmentActivity activity;

    LuxTextObserver(AdjustmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns this so a caller can attach a view and refresh in one chain; any earlier view is
     * replaced, not added to.
     */
    final LuxTextObserver withTextView(TextView luxText) {
        this.luxText = luxText;
        return this;
    }

    final void updateText() {
        // With no view attached yet, there is nothing to update.
        if (this.luxText != null) {
            String text = this.activity.getString(R.string.not_available);
            // Negative lux shows not-available. Below 1000 the raw value is shown, below a million
            // it is rounded to thousands, and above that to millions; e.g. 2499 shows as 2 and
            // 2500 as 3 in the kilo format.
            if (this.activity.lux > -1) {
                if (this.activity.lux < 1000) {
                    text = String.format(this.activity.getString(R.string.sensor_lux), this.activity.lux);
                } else if (this.activity.lux < 1000000) {
                    text = String.format(this.activity.getString(R.string.sensor_lux_in_kilo), Math.round(this.activity.lux / 1000f));
                } else {
                    text = String.format(this.activity.getString(R.string.sensor_lux_in_million), Math.round(this.activity.lux / 1000000f));
                }
            }
            this.luxText.setText(text);
        }
    }

    @Override
    public void onChanged() {
        int lux = this.activity.dimmerService.getLux();
        if (this.activity.lux != lux) {
            this.activity.lux = lux;
            updateText();
        }
    }
}
