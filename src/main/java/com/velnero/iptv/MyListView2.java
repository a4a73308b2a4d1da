/*
 * ListView that prints each key down and key up with its key code and action, then hands the event
 * to ListView unchanged.
 */
package com.velnero.iptv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

public class MyListView2 extends ListView {
	Context _this;
	public MyListView2(Context context) {
		super(context);
		_this = context;
	}

	public MyListView2(Context context, AttributeSet attrs) {
		super(context, attrs,0);
		_this = context;
	}

	public MyListView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_this = context;
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both lines print the same key code, once from the argument and once from the event, the
		// second alongside its action.
		System.out.println("MyListView:"+keyCode);
		System.out.println("MyListView2 onKeyDown :"+event.getKeyCode() + "==" + event.getAction());	
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		System.out.println("MyListView:"+keyCode);
		System.out.println("MyListView2 onKeyUp :"+event.getKeyCode() + "==" + event.getAction());	
		return super.onKeyUp(keyCode, event);
	}

}
