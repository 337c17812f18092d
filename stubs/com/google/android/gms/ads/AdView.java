/*
 * Stand-in for the ad service's banner view, which no registry serves. It shows no ad and takes
 * no space: the screens place it and call its lifecycle methods as they would the real banner.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
