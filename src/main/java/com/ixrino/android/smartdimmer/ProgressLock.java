/*
 * A lock owned by DimnessFragment that holds the bar at AdjustmentActivity.stickyProgress; it is
 * updated from the bar's progress.
 */
package com.ixrino.android.smartdimmer;

// Sticks to the sticky progress value until the progress moves more than 10 away from it.
class ProgressLock {
    private boolean locked;
    final DimnessFragment fragment;

    ProgressLock(DimnessFragment fragment) {
        this.fragment = fragment;
    }

    public void lock() {
        synchronized (this) {
            this.locked = true;
        }
    }

    /**
     * Engages only on an exact hit and releases past a distance of 10, then returns the resulting
     * state; e.g. with sticky 50: 49 stays unlocked, 50 locks, 60 stays locked, 61 unlocks.
     */
    public boolean updateLock(int progress) {
        if (this.locked) {
            if (Math.abs(progress - AdjustmentActivity.stickyProgress) > 10) {
                unlock();
            }
        } else if (progress == AdjustmentActivity.stickyProgress) {
            lock();
        }
        return this.locked;
    }

    public void unlock() {
        synchronized (this) {
            this.locked = false;
        }
    }

    public boolean isLocked() {
        return this.locked;
    }
}
