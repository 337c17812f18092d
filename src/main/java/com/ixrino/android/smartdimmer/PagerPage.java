package com.ixrino.android.smartdimmer;

import android.view.View;

/**
 * A pager fragment of the adjustment dialog
 * 
 *
 */
interface PagerPage
{
    View getView();
    /**
     * Called by the adapter after its state is restored, to put the page's view back.
     */
    void attachView(View view);
}
