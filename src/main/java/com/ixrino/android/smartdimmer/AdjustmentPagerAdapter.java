package com.ixrino.android.smartdimmer;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Handles the creation/removing of control pages in the adjustment dialog.
 *
 */
@SuppressWarnings("deprecation")
class AdjustmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
{
    final AdjustmentActivity activity;
    private final FragmentManager fragmentManager;

    public AdjustmentPagerAdapter(final AdjustmentActivity activity, final FragmentManager fragmentManager)
    {
        super(fragmentManager);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    @SuppressLint("DefaultLocale")
    private String makeFragmentTag(final int position)
    {
        // getPageAt and restoreState look fragments up by this tag. For example, position 4 gives
        // android:switcher:<viewPager id>:4.
        return String.format("android:switcher:%d:%d", R.id.viewPager, position);
    }

    @Override
    public int getItemPosition(final Object object)
    {
        return super.getItemPosition(object);
    }

    /**
     * This package private method lists the page types of the inner pages. Three unique page types are
     * listed: ToolFragment, DimnessFragment and TintFragment. These three page types are laid out in
     * successive order, like so: ToolFragment, DimnessFragment, TintFragment, ToolFragment,
     * DimnessFragment, TintFragment...
     *
     * @param position
     *            The position of the page fragment in the ViewPager
     * @return An integer representing their page in series of three
     */
    int getPageType(final int position)
    {
        // For example, 0 is tools, 1 dimness, 2 tint, and 298 gives 1. abs keeps a negative
        // position from giving a negative type.
        return Math.abs(position % 3);
    }

    @Override
    public Fragment getItem(final int position)
    {
        // Stays null only for a type outside 0 to 2, which getPageType never returns.
        Fragment f = null;
        switch (this.getPageType(position))
        {
        case 0:
            f = new ToolFragment();
            break;
        case 1:
            f = new DimnessFragment();
            break;
        case 2:
            f = new TintFragment();
            break;
        }

        final AdjustmentActivity.FragmentTag tag = new AdjustmentActivity.FragmentTag(this.makeFragmentTag(position), position);
        // Each created page records its tag by position. The entry is dropped again in a.
        this.activity.fragmentTags.put(position, tag);
        return f;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position)
    {
        return super.instantiateItem(container, position);
    }

    @Override
    public void restoreState(final Parcelable state, final ClassLoader loader)
    {
        super.restoreState(state, loader);

        // Every saved tag must name a fragment still held by the fragment manager that implements
        // PagerPage, or the cast or attachView fails.
        for (final Parcelable p : (ArrayList<Parcelable>) this.activity.getSavedFragmentTags())
        {
            final AdjustmentActivity.FragmentTag ft = (AdjustmentActivity.FragmentTag) p;
            final PagerPage fragment = (PagerPage) this.fragmentManager.findFragmentByTag(ft.tag);
            fragment.attachView(fragment.getView());
        }
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object)
    {
        // the dimness and tint pages go through an extra fragment transaction
        final Fragment frag = (Fragment) object;
        if (frag instanceof DimnessFragment || frag instanceof TintFragment)
        {
            this.fragmentManager.beginTransaction().detach(frag).attach(frag).commit();
        }
        // The tag entry is dropped before the superclass handles the removal.
        this.activity.fragmentTags.remove(position);

        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount()
    {
        // Positions run 0 to 299, so the last page, 299, is a tint page.
        return 300;// three page types, repeated 100 times
    }

    public PagerPage getPageAt(final int position)
    {
        return (PagerPage) this.fragmentManager.findFragmentByTag(this.makeFragmentTag(position));
    }
}
