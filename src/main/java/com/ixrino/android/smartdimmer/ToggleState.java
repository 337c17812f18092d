/*
 * Stores a boolean and records, by XOR, whether the last setValue changed it, e.g. true then true
 * leaves changed false.
 */
package com.ixrino.android.smartdimmer;

final class ToggleState {
    boolean pending;
    private boolean value;
    private boolean changed;
	
    public void setValue(boolean value) {
        this.changed = this.value ^ value;
        this.value = value;
	}
	
	public boolean getValue() {
        return value;
	}

	
}
