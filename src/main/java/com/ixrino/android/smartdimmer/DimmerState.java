/*
 * Lists the five states the dimmer can be in, from disabled through adjusting.
 */
package com.ixrino.android.smartdimmer;

enum DimmerState {
    DISABLED,
    ENABLED,
    SUSPENDED,
    WAITING,
    ADJUSTING
}
