package com.ixrino.android.smartdimmer;

/**
 * Attribute arrays that the custom views read by index.
 */
public final class Styleables {
    /**
     * 0 toggle on click, 1 toggle on long click, 2 touch padding, 3 touch padding x, 4 touch
     * padding y, 5/6 checked/unchecked image, 7/8 checked/unchecked background, 9/10
     * checked/unchecked tint.
     */
    public static final int[] ToggleButton = R.styleable.ToggleButton;
}
