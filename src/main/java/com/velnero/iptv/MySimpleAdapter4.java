package com.velnero.iptv;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * MySimpleAdapter2 as the chuangshi customs use it (setAllTimeout, setCurrentTime).
 */
public class MySimpleAdapter4 extends MySimpleAdapter2 {

	public MySimpleAdapter4(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
