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
 * Programme rows of one day. Programmes that have ended show grey, the one on air yellow, and
 * those to come keep the layout's colours. setAllTimeout marks every row ended (a past day);
 * setCurrentTime names the "HH:MM" of the row on air, and the rows above it have ended.
 */
public class MySimpleAdapter2 extends SimpleAdapter {
	private List<? extends Map<String, ?>> mData;
	private int[] mTo;
	private ColorStateList[] mColors;	// the layout's own colours, taken from the first row
	private boolean allTimeout = false;
	private String currentTime = null;

	public MySimpleAdapter2(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		mData = data;
		mTo = to;
		mColors = new ColorStateList[to.length];
	}

	public void setAllTimeout() {
		allTimeout = true;
		notifyDataSetChanged();
	}

	public void setCurrentTime(String time) {
		currentTime = time;
		notifyDataSetChanged();
	}

	// Row of the programme on air; every row above it has ended.
	private int currentIndex() {
		if (allTimeout)
			return mData.size();
		if (currentTime != null) {
			for (int i = 0; i < mData.size(); i++) {
				if (currentTime.equals(String.valueOf(mData.get(i).get("PreviewTime"))))
					return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		int current = currentIndex();
		for (int i = 0; i < mTo.length; i++) {
			View t = v.findViewById(mTo[i]);
			if (t instanceof TextView) {
				if (mColors[i] == null)
					mColors[i] = ((TextView) t).getTextColors();
				if (position < current)
					((TextView) t).setTextColor(Color.GRAY);
				else if (position == current)
					((TextView) t).setTextColor(Color.YELLOW);
				else
					((TextView) t).setTextColor(mColors[i]);
			}
		}
		return v;
	}
}
