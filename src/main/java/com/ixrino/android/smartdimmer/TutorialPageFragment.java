package com.ixrino.android.smartdimmer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The page of the tutorial carousel, contains a single image and description
 * 
 *
 */
public class TutorialPageFragment extends Fragment
{
    private int     imageRes;
    private String  description;

    /**
     * Page data travels in the argument bundle under the keys img and desc, which onCreate reads back.
     */
    public static TutorialPageFragment newInstance(final TutorialPage page)
    {
        final TutorialPageFragment f = new TutorialPageFragment();
        final Bundle args = new Bundle();
        args.putInt("img", page.imageRes);
        args.putString("desc", page.description);
        // hand the page data to the fragment as its arguments
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // attachToRoot is false, because the container adds the returned view itself.
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.tutorial_content_layout, container, false);

        final ImageView image = (ImageView) root.findViewById(R.id.tutorialImage);
        image.setImageResource(this.imageRes);

        final TextView desc = (TextView) root.findViewById(R.id.tutorialDesc);
        desc.setText(this.description);

        return root;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The arguments must carry both keys. A missing img reads as 0 and a missing desc as null.
        final Bundle args = this.getArguments();
        this.imageRes = args.getInt("img");
        this.description = args.getString("desc");
    }
}
