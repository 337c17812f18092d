/*
 * Stores a lux and a dimness packed into one int through PointBits, plus a selection flag.
 * Ordering, equality and hash code all use the lux alone, so two points with the same lux but
 * different dimness are equal. DimmingTable depends on this to find, search and remove points by
 * lux.
 */
package com.ixrino.android.smartdimmer.core;

import java.util.Locale;

public class LuxPoint implements Comparable {
	/**
	 * Bits layout: <br>
	 * 0..7 8-bit dimness value   <br>
	 * 8..31 24-bit lux value <br>
	 */
	private int packed;
	
	private boolean selected;
	
	/**
	 * Both values survive packing only for lux in 0..16777215 and dimness in 0..255.
	 */
	public LuxPoint(int lux, int dimness) {
		packed = PointBits.pack(lux, dimness);
	}
	
	public int getLux() {
		return PointBits.unpackLux(packed);
	}

	/**
	 * A null other gives -1.
	 */
	public int compareLux(LuxPoint other) {
		int result = -1;
		if (other != null) {
			int lux1 = getLux();
			int lux2 = other.getLux();
			
			if (lux1 == lux2) {
				result = 0;
			} else {
				result = lux1 >= lux2 ? 1 : -1;
			}
		}
		return result;
	}

	public void setDimness(int dimness) {
		packed = PointBits.pack(getLux(), dimness);

	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String luxKey() {
		return String.valueOf(getLux());
	}

	public int getDimness() {
		return PointBits.unpackDimness(packed);
	}

	@Override
	public int compareTo(Object other) {
		return compareLux((LuxPoint) other);
	}

	public boolean isDarkest() {
		return this.getLux() <= LuxCode.getHigh(DimmingTable.ZONE_DARKEST);
	}

	/**
	 * Covers lux above the darkest zone's lux up to the dark zone's lux, inclusive.
	 */
	public boolean isDark() {
		return this.getLux() <= LuxCode.getHigh(DimmingTable.ZONE_DARK) && !isDarkest();
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result = true;
		if (this != obj) {
			if (obj == null) {
				result = false;
			} else {
				if (getClass() != obj.getClass()) {
					result = false;
				} else {
					LuxPoint other = (LuxPoint) obj;
					if (getLux() != other.getLux()) {
						result = false;
					}
				}
			}
		}
		return result;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Derived from lux alone, which keeps it consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = prime + getLux();
		return result;
	}
	
	@Override
	public String toString() {
		return String.format(Locale.getDefault(), "[lux=%d, dimness=%d]", getLux(), getDimness());
	}
}
