/*
 * A SimpleAdapter whose rows each link their DimnessBar to the same row's brightness TextView
 * after the default binding.
 */
package com.ixrino.android.smartdimmer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixrino.android.smartdimmer.ui.DimnessBar;

import java.util.List;

class DimnessSimpleAdapter extends SimpleAdapter {

	public DimnessSimpleAdapter(Context context,
			List items, int itemLayoutId, String[] keys,
			int[] viewIds) {
		super(context, items, itemLayoutId, keys, viewIds);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView creates or reuses the row and binds the mapped values first; the link is
		// then made for every row returned, new or recycled.
		View view = super.getView(position, convertView, parent);
		((DimnessBar) view.findViewById(R.id.sbarDimness))
			.setProgressTextView((TextView) view.findViewById(R.id.textBrightness));
		return view;
	}
}
