/*
 * Boolean switch that starts enabled. Writes happen under the object's lock, while isEnabled reads
 * the field without taking it.
 */
package com.ixrino.android.smartdimmer;

final class FlagLatch {
    private boolean enabled = true;

    public void enable() {
        synchronized (this) {
            enabled = true;
        }
    }

    public void disable() {
        synchronized (this) {
            enabled = false;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
