package com.velnero.iptv;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The channel list adapter used for the chuangshi customs; it binds rows as SimpleAdapter does.
 */
public class MySimpleAdapter3 extends SimpleAdapter {

	public MySimpleAdapter3(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
