package com.ixrino.android.smartdimmer.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of Comparable items kept in their natural order: add inserts at the sorted position.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class SortedList extends ArrayList {
	/**
	 * Sorts the items unless sorted says they already are.
	 */
	public SortedList(List items, boolean sorted) {
		super(items);
		if (!sorted) {
			Collections.sort(this);
		}
	}

	public Object getItem(int index) {
		return get(index);
	}

	@Override
	public boolean add(Object item) {
		int index = Collections.binarySearch(this, item);
		super.add(index < 0 ? -index - 1 : index, item);
		return true;
	}
}
