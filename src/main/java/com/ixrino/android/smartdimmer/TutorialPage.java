package com.ixrino.android.smartdimmer;

/**
 * A class representing a single page of tutorial, units of this will be packed
 * together in the tutorial carousel
 *
 */
class TutorialPage
{
    final TutorialActivity activity;
    /**
     * The image resource id and text are copied into the page fragment's arguments.
     */
    int    imageRes;
    String description;

    public TutorialPage(final TutorialActivity activity, final int imageRes, final String description)
    {
        this.activity = activity;
        this.imageRes = imageRes;
        this.description = description;
    }
}
