/*
 * Paged tutorial: each drawable in tutorialImages pairs with the description at the same index in
 * tutorial_descriptions to form a TutorialPage shown by the pager. The page indicator fades
 * between alpha 0.6 and 0 through two animators, with PulseAnimatorListener attached to the
 * fade-in, and the page change listener gets the next and back buttons. Back navigates up instead
 * of finishing.
 */
package com.ixrino.android.smartdimmer;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixrino.android.smartdimmer.ui.RobotoTextButton;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends android.support.v4.app.FragmentActivity {
	/**
	 * The array order sets the page order; the descriptions array needs at least this many entries
	 * or onCreate fails with an index error.
	 */
	static int[] tutorialImages = new int[] {
		R.drawable.tutorial_open_ctrl_panel,
		R.drawable.tutorial_adjustment_view_swipe,
		R.drawable.tutorial_dimmer,
		R.drawable.tutorial_auto_dim,
		R.drawable.tutorial_manual_mode,
		R.drawable.tutorial_blackout_detection,
		R.drawable.tutorial_tinter,
		R.drawable.tutorial_tinter_blackout_link,
		R.drawable.tutorial_tinter_recovery,
		R.drawable.tutorial_app_exclusion
	};
	ViewPager viewPager;
	ObjectAnimator fadeOutAnimator, fadeInAnimator;
	private static float dimAlpha = .6f;
	private TutorialPagerAdapter pagerAdapter;

	@Override
	public void onBackPressed() {
		// Back goes to the parent activity declared for this screen, not to whatever is below it
		// in the stack.
		android.support.v4.app.NavUtils.navigateUpFromSameTask(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_tutorial_layout);
		View btnPrev = findViewById(R.id.textBtnBack);
		btnPrev.setOnClickListener(new TutorialPrevListener(this));
		RobotoTextButton btnNext = (RobotoTextButton)findViewById(R.id.textBtnNext);
		btnNext.setOnClickListener(new TutorialNextListener(this));

		List<TutorialPage> pagesList = new ArrayList<TutorialPage>();
		String[] descriptions = getResources().getStringArray(R.array.tutorial_descriptions);
		for(int i=0; i<tutorialImages.length; ++i)
			pagesList.add(new TutorialPage(this, tutorialImages[i], descriptions[i]));

		pagerAdapter = new TutorialPagerAdapter(this, getSupportFragmentManager(),
				pagesList.toArray(new TutorialPage[0]));

		viewPager = (ViewPager)findViewById(R.id.viewPager);
		viewPager.setAdapter(pagerAdapter);
		CirclePageIndicator pageIndicator = (CirclePageIndicator)findViewById(R.id.pageIndicator);
		fadeOutAnimator = ObjectAnimator.ofFloat(pageIndicator, "alpha", dimAlpha, 0);
		fadeOutAnimator.setDuration(700);
		// The fade-out waits 400 ms, then takes 700 ms to go from 0.6 to 0.
		fadeOutAnimator.setStartDelay(400);
		fadeInAnimator = ObjectAnimator.ofFloat(pageIndicator, "alpha", 0, dimAlpha);
		fadeInAnimator.setDuration(700);
		fadeInAnimator.addListener(new PulseAnimatorListener(this));
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setOnPageChangeListener(new TutorialPageChangeListener(
				this, btnNext, btnPrev));
	}
}
