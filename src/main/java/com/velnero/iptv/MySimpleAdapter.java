package com.velnero.iptv;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Programme rows of one page. The row given to setCurrentIndex, the programme on air, shows its
 * texts in yellow; -1 marks none.
 */
public class MySimpleAdapter extends SimpleAdapter {
	private int[] mTo;
	private ColorStateList[] mColors;	// the layout's own colours, taken from the first row
	private int currentIndex = -1;

	public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		mTo = to;
		mColors = new ColorStateList[to.length];
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		for (int i = 0; i < mTo.length; i++) {
			View t = v.findViewById(mTo[i]);
			if (t instanceof TextView) {
				if (mColors[i] == null)
					mColors[i] = ((TextView) t).getTextColors();
				if (position == currentIndex)
					((TextView) t).setTextColor(Color.YELLOW);
				else
					((TextView) t).setTextColor(mColors[i]);
			}
		}
		return v;
	}
}
