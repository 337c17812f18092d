/*
 * Chooses which neighbour DimmingTable propagates to: Upward reads the previous point in the list,
 * Downward the next.
 */
package com.ixrino.android.smartdimmer.core;

public enum Direction {
	Upward,
	Downward
}
