package com.velnero.iptv;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Grid of every installed launcher app; a click starts the chosen one. AppsKoreanActivity is the
 * same screen filtered by package lists.
 */
public class AppsActivity extends Activity
{
	private GridView gridview = null;
	private List<ResolveInfo> mApps = null;
	private AdapterView.OnItemClickListener mListener = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.appslayout);

		gridview = (GridView)findViewById(R.id.gridview);

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		mApps = getPackageManager().queryIntentActivities(intent, 0);

		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mApps.size(); i++)
		{
			ResolveInfo appInfo = mApps.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", getBitmap(appInfo.activityInfo.loadIcon(getPackageManager())));
			map.put("ItemText", appInfo.activityInfo.loadLabel(getPackageManager()));
			// Package and class names ride along so the click listener can rebuild a ComponentName.
			map.put("ItemPackageName", appInfo.activityInfo.packageName);
			map.put("ItemName", appInfo.activityInfo.name);
			lstImageItem.add(map);
		}

		SimpleAdapter saImageItems = new SimpleAdapter(this,
			    lstImageItem,
			    R.layout.gridviewitem,
			    new String[] {"ItemImage","ItemText"},
			    new int[] {R.id.ItemImage,R.id.ItemText}
			    );

		mListener = new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View v, int position, long id){
				HashMap<String, String> item=(HashMap<String, String>) gridview.getItemAtPosition(position);
				ComponentName cname = new ComponentName(item.get("ItemPackageName"), item.get("ItemName"));
				Intent intent = new Intent();
				intent.setComponent(cname);
				startActivity(intent);
			}
		};
		gridview.setOnItemClickListener(mListener);

		// SimpleAdapter cannot bind a Bitmap to an ImageView by itself.
		saImageItems.setViewBinder(new SimpleAdapter.ViewBinder(){
			public boolean setViewValue(View view, Object data,String textRepresentation){
				boolean bool = false;
				if((view instanceof ImageView) & (data instanceof Bitmap)){
					((ImageView) view).setImageBitmap((Bitmap) data);
					bool = true;
				}
				return bool;
			}
		});
		gridview.setAdapter(saImageItems);
	}

	/**
	 * Every app is listed, so an icon that is not a BitmapDrawable (an adaptive icon, say) is drawn
	 * into a bitmap instead of being cast.
	 */
	private Bitmap getBitmap(Drawable d) {
		if (d instanceof BitmapDrawable)
			return ((BitmapDrawable) d).getBitmap();
		Bitmap bm = Bitmap.createBitmap(Math.max(d.getIntrinsicWidth(), 1), Math.max(d.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		d.draw(canvas);
		return bm;
	}
}
