/*
 * Supplies one tutorial fragment per entry of the given page array, building each through
 * newInstance; the page count is the array length.
 */
package com.ixrino.android.smartdimmer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

class TutorialPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
{
    final TutorialActivity activity;
    private TutorialPage[]   pages;

    public TutorialPagerAdapter(final TutorialActivity activity, final FragmentManager fm, final TutorialPage[] pages)
    {
        super(fm);
        this.activity = activity;
        this.pages = pages;
    }

    @Override
    public Fragment getItem(final int position)
    {
        // The pager only asks for positions from 0 to the array length minus one.
        return TutorialPageFragment.newInstance(this.pages[position]);
    }

    @Override
    public int getCount()
    {
        return this.pages.length;
    }
}
