/*
 * Lists the stored VOD favourites from CollectVodDataBaseAdapter as rows of image and name, and
 * hands the chosen channel back to the calling activity. showCollect opens the database, copies
 * every row into a map, downloads each row's image synchronously through
 * ValidateActivity.tv.fetch, binds the maps with a SimpleAdapter and closes the database again. A
 * long press, or the DEL key on the selected row, opens a confirmation dialog whose positive
 * button deletes that channel and rebuilds the list. selectID carries the channel of the row the
 * selection listener last reported.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class CollectVodActivity extends Activity {
	private MyListView2 collect_listView = null;
	private CollectVodDataBaseAdapter collecter = null;
	private String selectID = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.collectvod);
		collecter = new CollectVodDataBaseAdapter(this);
		collect_listView = (MyListView2) findViewById(R.id.collect_listView);
		collect_listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Click returns the row's channel as extra "id" with result code 1 and closes this
				// screen.
				HashMap<String, String> map = (HashMap) (collect_listView.getItemAtPosition(arg2));
				String id = map.get("channel");
				Intent data = new Intent();
				data.putExtra("id", id);
				setResult(1, data);
				finish();
			}

		});
		collect_listView.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				HashMap<String, String> map = (HashMap) (collect_listView.getItemAtPosition(arg2));
				// Kept so onKeyDown can delete the focused row without a click.
				selectID = map.get("channel");
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		collect_listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				HashMap<String, String> map = (HashMap) (collect_listView.getItemAtPosition(arg2));
				String id = map.get("channel");
				collect_del(id);
				// Returning true consumes the long press, so the click listener does not also fire
				// and close the screen.
				return true;
			}
			
		});
		showCollect();
	}
	
	private void showCollect() {

		// Each call opens and closes its own connection, so the delete dialog can call it again to
		// rebuild the list.
		collecter.open();
		Cursor cur = collecter.fetchAllData();
		ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();	
		HashMap<String, Object> map ;	
		String image;
		String id;
		String name;	
		String imagePath;
		// On an empty table moveToFirst fails and isAfterLast is true, so the loop is skipped and
		// an empty list is bound.
		cur.moveToFirst();
		    while ((!cur.isAfterLast())) {					
				id = cur.getString(cur.getColumnIndex("channel"));
				image = cur.getString(cur.getColumnIndex("image"));
				name = cur.getString(cur.getColumnIndex("name"));					
				System.out.println("image id name"+image+"#"+id+"id"+name+"name");
				map = new HashMap<String, Object>();	
				imagePath = image;
				// The download runs per row while the list is built, so nothing is shown until
				// every image has been fetched or has failed; a failed one leaves null in the map.
				map.put("image",returnBitMap(imagePath));
				map.put("name", name);
				map.put("channel", id);
				mylist.add(map);
				cur.moveToNext();
			}
		// Only "image" and "name" are bound to views; "channel" stays in each map for the
		// listeners to read.
		SimpleAdapter adapter = new SimpleAdapter(this, mylist, R.layout.collectvod_listitem, new String[]{"image","name"}, new int[]{R.id.ItemView,R.id.ItemTitle});
		collect_listView.setAdapter(adapter);			
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {					
				// Only a Bitmap going into an ImageView is handled here; anything else returns
				// false and SimpleAdapter binds it the default way.
				if (! (view instanceof ImageView & data instanceof Bitmap)) {					
					return false;
				}else{
					Bitmap bm = (Bitmap) data;
					((ImageView) view).setImageBitmap(bm);
				}
				return true;
			}
		});
		cur.close();
		collecter.close();
	}
	
	/**
	 * Returns null when the URL is malformed or the fetch throws IOException; decodeByteArray also
	 * gives null for bytes it cannot decode.
	 */
	private Bitmap returnBitMap(String url) {		
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
                myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
                e.printStackTrace();
                return bitmap;
        }
        // Android refuses network I/O on the main thread; fetch reads on a thread of its own and
        // waits for it (timeout 0: none, as before).
        try {
                byte[] data = ValidateActivity.tv.fetch(myFileUrl.toString(), 0);
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
                e.printStackTrace();
        }
        return bitmap;
	}
	
	private void collect_del(final String id) {
		 final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle(getString(R.string.collect).toString());
		 builder.setMessage(getString(R.string.collect_text1).toString());
		 builder.setPositiveButton(getString(R.string.tip_true), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					 collecter.open();
					 // Deletes every row with this channel, then rebuilds the whole list from the
					 // database.
					 collecter.deleteData(id);
					 collecter.close();
					 showCollect();
				}
			});
		 builder.setNegativeButton(getString(R.string.cancel).toString(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					builder.create().cancel(); 
				}
			});
		builder.create().show();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DEL:  //删除
			// DEL is consumed even when nothing is selected, so it never reaches the default
			// handling.
			if (selectID != null) collect_del(selectID);
			return true;      
		}
		return super.onKeyDown(keyCode, event);
	}
}
