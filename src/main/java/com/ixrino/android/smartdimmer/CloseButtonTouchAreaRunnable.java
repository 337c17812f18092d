/*
 * Enlarges the tap area of the close button inside a view through a TouchDelegate, then attaches
 * its click listener.
 */
package com.ixrino.android.smartdimmer;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

class CloseButtonTouchAreaRunnable implements Runnable {

    private final View view;

    final AdjustmentActivity activity;

    CloseButtonTouchAreaRunnable(AdjustmentActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void run() {
        final View closeButton = view.findViewById(R.id.btnClose);
        Rect rect = new Rect();
        closeButton.getHitRect(rect);
        // enlarge Rect
        rect.left -= 30;
        rect.top -= 10;
        rect.right += 10;
        rect.bottom += 30;
        view.setTouchDelegate(new TouchDelegate(rect, closeButton));
        closeButton.setOnClickListener(new CloseButtonClickListener(this));
    }
}
