package com.ixrino.android.smartdimmer;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.devadvance.circularseekbar.CircularSeekBar;
import com.ixrino.android.smartdimmer.core.DimMode;
import com.ixrino.android.smartdimmer.core.DimmerSettings;
import com.ixrino.android.smartdimmer.ui.DimnessBar;
import com.ixrino.android.smartdimmer.ui.VerticalViewPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The control panel that the notification opens. Its pages (tools, dimness, tint) cycle
 * vertically. Closing it without pause returns the service to ENABLED with the dimness chosen on
 * the bar.
 */
public class AdjustmentActivity extends DimmerServiceActivity {
    /**
     * The bar position of dimness 75, where manual mode enters ManualBlackout and past which
     * auto-dim does not go outside blackout.
     */
    static int stickyProgress = DimnessBar.invertProgress(75);

    boolean active;
    boolean paused;
    boolean bulbOn;
    boolean linkBlackout;
    int tint;
    int lux = -1;
    /**
     * The dimness last shown on a dimness bar, kept when the panel closes.
     */
    int chosenDimness;
    final PendingValue pendingProgress = new PendingValue(this);
    /**
     * The tags of the pages created, by position.
     */
    final HashMap fragmentTags = new HashMap();
    VerticalViewPager viewPager;
    AdjustmentPagerAdapter pagerAdapter;
    FadeHandler swipeHint;
    final IdleTimer idleTimer = new IdleTimer(this);
    final LuxTextObserver luxObserver = new LuxTextObserver(this);
    private final BroadcastReceiver modeReceiver = new AdjustmentModeReceiver(this);
    private ArrayList savedFragmentTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            savedFragmentTags = savedInstanceState.getParcelableArrayList("fragmentTags");
        }
        setContentView(R.layout.adjustment_layout);

        pagerAdapter = new AdjustmentPagerAdapter(this, getSupportFragmentManager());
        viewPager = (VerticalViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageTitleListener(this));
        viewPager.setOnTouchListener(new AdjustmentTouchListener(this));
        // A dimness page near the middle, so both directions can be paged.
        viewPager.setCurrentItem(pagerAdapter.getCount() / 6 * 3 + 1);

        View swipeUp = findViewById(R.id.btnSwipeUp);
        View swipeDown = findViewById(R.id.btnSwipeDown);
        SwipeButtonListener swipeListener = new SwipeButtonListener(this);
        swipeUp.setOnClickListener(swipeListener);
        swipeDown.setOnClickListener(swipeListener);
        swipeHint = new FadeHandler(swipeUp, swipeDown);

        View closeArea = (View) findViewById(R.id.btnClose).getParent();
        closeArea.post(new CloseButtonTouchAreaRunnable(this, closeArea));
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        IntentFilter filter = new IntentFilter("com.chupapp.android.smartdimmer.mode_change");
        filter.addAction("com.chupapp.android.smartdimmer.dimness_change");
        filter.addAction("com.chupapp.android.smartdimmer.paused");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(modeReceiver, filter);
        idleTimer.reset();
        swipeHint.start();
    }

    @Override
    protected void onPause() {
        active = false;
        unregisterReceiver(modeReceiver);
        idleTimer.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("fragmentTags", new ArrayList(fragmentTags.values()));
    }

    /**
     * The page tags saved in the instance state.
     */
    ArrayList getSavedFragmentTags() {
        return savedFragmentTags;
    }

    @Override
    protected void setupViews() {
        DimmerSettings settings = dimmerService.getSettings();
        bulbOn = settings.isAutoDim();
        tint = dimmerService.getTint();
        linkBlackout = settings.isTintLinkBlackout();
        lux = dimmerService.getLux();
        chosenDimness = dimmerService.getDimness();
        dimmerService.addObserver(luxObserver);
        attachPages();
    }

    /**
     * Leaving the panel without pause: the service goes back from ADJUSTING to ENABLED and keeps
     * the tint and the dimness chosen; with auto-dim on, the table learns that dimness for the
     * current light.
     */
    @Override
    protected void onUnbindPrepare() {
        if (bound) {
            dimmerService.removeObserver(luxObserver);
            if (!paused) {
                dimmerService.applyTint(tint, linkBlackout);
                dimmerService.getSettings().edit().setTintLinkBlackout(linkBlackout);
                dimmerService.setPendingDimness(chosenDimness);
                dimmerService.saveDimness(chosenDimness);
                if (bulbOn) {
                    dimmerService.adjustDimness(lux, chosenDimness);
                }
                dimmerService.toggleSuspend(false);
            }
        }
    }

    void updateMode(DimMode mode) {
        attachPages();
    }

    void updateDimness(int dimness) {
        for (Object tag : fragmentTags.values()) {
            PagerPage page = pagerAdapter.getPageAt(((FragmentTag) tag).position);
            if (page instanceof DimnessFragment && page.getView() != null) {
                ((CircularSeekBar) page.getView().findViewById(R.id.adjDimnessBar))
                        .setProgress(DimnessBar.invertLevel(dimness));
            }
        }
    }

    void onBulbToggled(boolean on) {
        bulbOn = on;
        dimmerService.setAutoDimmingPref(on);
        dimmerService.toggleAutoDim(on);
    }

    /**
     * With auto-dim on, outside blackout, a bar position past stickyProgress is held there.
     */
    boolean isProgressPending(int progress) {
        if (!dimmerService.isInBlackout() && progress < stickyProgress) {
            pendingProgress.setValue(stickyProgress);
        } else {
            pendingProgress.clear();
        }
        return pendingProgress.isValid();
    }

    /**
     * Suspends the service; true when it was bound to do so.
     */
    boolean pause() {
        if (bound) {
            paused = true;
            dimmerService.toggleSuspend(true);
        }
        return bound;
    }

    /**
     * Run when the panel has been idle: closes it.
     */
    void runScheduled() {
        finish();
    }

    private void attachPages() {
        for (Object tag : fragmentTags.values()) {
            PagerPage page = pagerAdapter.getPageAt(((FragmentTag) tag).position);
            if (page != null && page.getView() != null) {
                page.attachView(page.getView());
            }
        }
    }

    /**
     * The tag and position of a page, kept across a restart of the panel.
     */
    public static class FragmentTag implements Parcelable {
        public static final Parcelable.Creator CREATOR = new FragmentTagCreator();
        final String tag;
        final int position;

        FragmentTag(String tag, int position) {
            this.tag = tag;
            this.position = position;
        }

        FragmentTag(Parcel parcel) {
            tag = parcel.readString();
            position = parcel.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tag);
            dest.writeInt(position);
        }
    }
}
