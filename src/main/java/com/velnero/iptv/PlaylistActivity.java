/*
 * Full-screen activity holding a list of titled items; it registers itself with ActivityStack on
 * create and removes itself on destroy. addText appends a title and id to mylist and resets the
 * adapter, and a click on a row prints that row's ItemId. The MediaPlayer and SurfaceHolder
 * callbacks have empty bodies.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaylistActivity extends Activity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,SurfaceHolder.Callback {	
	private HashMap<String, String> map;
	private ArrayList<HashMap<String, String>> mylist;
	private ListView list;
		
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist);	
		ActivityStack.add(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		list = (ListView) findViewById(R.id.listView);
		mylist = new ArrayList<HashMap<String, String>>();

		list.setTextFilterEnabled(true);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// The cast matches the HashMap<String, String> rows built by addText.
				HashMap<String, String> map = (HashMap<String, String>) list.getItemAtPosition(position);
				String id = map.get("ItemId");
				System.out.println("ItemID onKeyDown :"+id);
			}
		});
		
		// p2 gets a fifth of the display width and three fifths of its height, e.g. 256 by 432 on
		// a 1280 by 720 display, with offsets -450 and -10.
		Display d = getWindowManager().getDefaultDisplay();  //我们先用这个来获取一下屏幕的宽和高  
		Window window = getWindow();   
		WindowManager.LayoutParams p2 = window.getAttributes();
	    			  
		p2.width = (int) (d.getWidth()*0.2);  
		p2.height = (int) (d.getHeight()*0.6);
		p2.x=-450;
		p2.y=-10;

	}

	private void addText(String text, String id) {
		System.out.println("addText: "+ text);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ItemTitle", text);
		map.put("ItemId", id);
		mylist.add(map);
		// A new SimpleAdapter over the whole list is built on each call, mapping ItemTitle and
		// ItemId to their views in listitem.
		SimpleAdapter mSchedule = new SimpleAdapter(this, mylist,
				R.layout.listitem, new String[] { "ItemTitle", "ItemId" },
				new int[] { R.id.ItemTitle, R.id.ItemId });
		list.setAdapter(mSchedule);

	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.remove(this);
	}

}
