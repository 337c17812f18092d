/*
 * Holds one optional int. setValue stores it and marks it valid; clear marks it invalid and resets
 * the value to -1.
 */
package com.ixrino.android.smartdimmer;

class PendingValue {
    private boolean valid;
    private int value;
    final AdjustmentActivity activity;

    PendingValue(AdjustmentActivity activity) {
        this.activity = activity;
    }

    public void clear() {
        synchronized (this) {
            this.valid = false;
            this.value = -1;
        }
    }

    public void setValue(int value) {
        synchronized (this) {
            this.valid = true;
            this.value = value;
        }
    }

    public boolean isValid() {
        return this.valid;
    }

    /**
     * Does not check isValid, so it returns -1 after clear.
     */
    public int getValue() {
        return this.value;
    }
}
