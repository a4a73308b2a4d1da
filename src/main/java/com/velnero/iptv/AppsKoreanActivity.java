/*
 * Shows a grid of installed apps that have launcher icons, filtered by one of two hard-coded
 * package-name lists. The intent extra "index" selects the list: 0, or a missing extra, uses the
 * live list, and any other value uses the on-demand list. onCreate fills both lists, queries the
 * package manager, and turns each matching activity into a map holding its icon bitmap, label,
 * package and class name. A SimpleAdapter with a custom ViewBinder shows these maps, and a click
 * starts the stored component directly.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppsKoreanActivity extends Activity
{
	private GridView gridview = null;
	private List<ResolveInfo> mApps = null;
	private AdapterView.OnItemClickListener mListener = null;
	private TextView titleText = null;
	/**
	 * Lookups only test membership, so entries repeated in a list or present in both lists don't
	 * change which apps appear.
	 */
	ArrayList<String> livelist = null;
	ArrayList<String> vodlist = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.appslayoutkorean);
		
		gridview = (GridView)findViewById(R.id.gridview);
		livelist = new ArrayList<String>();
		vodlist = new ArrayList<String>();
		// Both lists must be filled before the loop below calls Appvod/Applive; with empty lists
		// the grid would stay empty.
		addAppvod();
		addApplive();
		Intent in = getIntent();
		int index = in.getIntExtra("index", 0);
		titleText = (TextView)findViewById(R.id.titleText);

		// ACTION_MAIN with CATEGORY_LAUNCHER matches every activity shown in a launcher, so an app
		// with two launcher activities can appear twice in the grid.
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		mApps = getPackageManager().queryIntentActivities(intent, 0);

		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mApps.size(); i++)
		{
			ResolveInfo appInfo = mApps.get(i);
            if(index == 0)
            {
            	// The title is set inside the loop, so when the query returns no activities the
            	// layout's default title text stays.
            	titleText.setText("中国电视直播 중국TV생방송");
            	if(Applive(appInfo.activityInfo.packageName))
            	{
					HashMap<String, Object> map = new HashMap<String, Object>();
					// The icon is drawn into a Bitmap when it is not already a BitmapDrawable.
					map.put("ItemImage", iconBitmap(appInfo.activityInfo.loadIcon(getPackageManager())));
					// loadLabel returns a CharSequence; SimpleAdapter turns it into text for
					// ItemText.
					map.put("ItemText", appInfo.activityInfo.loadLabel(getPackageManager()));
					map.put("ItemPackageName", appInfo.activityInfo.packageName);
					map.put("ItemName", appInfo.activityInfo.name);
					lstImageItem.add(map);
                }
            }
            else
            {
            	titleText.setText("影视点播 동영상");
            	if(Appvod(appInfo.activityInfo.packageName))
            	{
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemImage", iconBitmap(appInfo.activityInfo.loadIcon(getPackageManager())));
					map.put("ItemText", appInfo.activityInfo.loadLabel(getPackageManager()));
					map.put("ItemPackageName", appInfo.activityInfo.packageName);
					map.put("ItemName", appInfo.activityInfo.name);
					lstImageItem.add(map);
            	}
            }
		}
		
		// Only ItemImage and ItemText are bound to views; the package and class entries stay in
		// each map for the click handler.
		SimpleAdapter saImageItems = new SimpleAdapter(this,
			    lstImageItem,
			    R.layout.gridviewitem,
			    new String[] {"ItemImage","ItemText"},
			    new int[] {R.id.ItemImage,R.id.ItemText}
			    );


			mListener = new AdapterView.OnItemClickListener(){
			 public void onItemClick(AdapterView<?> parent, View v, int position, long id){
			   // The map is declared with Object values, but the two keys read here hold the
			   // String packageName and name, so the unchecked cast works at runtime.
			   HashMap<String, String> item=(HashMap<String, String>) gridview.getItemAtPosition(position);
			   String packageName = item.get("ItemPackageName");
			   String className = item.get("ItemName");
			   // An explicit component starts that exact activity without any intent resolution or
			   // chooser.
			   ComponentName cname = new ComponentName(packageName, className);
			   Intent intent = new Intent();
			   intent.setComponent(cname);
			   startActivity(intent);
			    }
			   };
			   
			 gridview.setOnItemClickListener(mListener); 

			  saImageItems.setViewBinder(new SimpleAdapter.ViewBinder(){
			    // Returns true only for an ImageView paired with a Bitmap and sets that bitmap
			    // itself; all other pairs return false and fall through to SimpleAdapter's default
			    // binding, which handles the text view.
			    public boolean setViewValue(View view, Object data,String textRepresentation){
			     boolean bool = false;
			     if((view instanceof ImageView) & (data instanceof Bitmap)){
			      ImageView iv = (ImageView) view;
			      Bitmap bm = (Bitmap) data;
			      iv.setImageBitmap(bm);
			      bool = true;
			     }
			     return bool;
			    }
			   });
			   // The binder is attached before the adapter is set, so the first rows drawn already
			   // use it.
			   gridview.setAdapter(saImageItems);
	}
	
	public void addAppvod()
	{
		vodlist.add("com.youku.tv");
		vodlist.add("com.tudou.tv");
		vodlist.add("com.sohutv.tv");
		vodlist.add("com.pplive.androidpad");
		vodlist.add("com.qiyi.video");
		vodlist.add("com.xunlei.kankan");
		vodlist.add("com.example.fireplay");
		vodlist.add("com.tencent.qqlivehd");
		vodlist.add("com.kuaishuo.tv");
		vodlist.add("cn.box.cloudbox.beta");
		vodlist.add("com.togic.launcher");
		vodlist.add("com.letv.tv");
		vodlist.add("net.myvst.v2");
		vodlist.add("com.moretv.android");
		vodlist.add("com.kuaishuo.tv");
		vodlist.add("com.dianlv.tv");
		vodlist.add("com.baidu.tv.app");
		vodlist.add("com.vst.itv52.v1");
		vodlist.add("com.luxtone.tuzi3");
		vodlist.add("com.tencent.qqlivehd");
		vodlist.add("com.kandian.vodapp4tv");
		vodlist.add("com.pplive.androidpad");
		vodlist.add("tv.pps.tpad");
		vodlist.add("com.tudou.tv");
		vodlist.add("com.skyworth.onlinemovie.letv.csapp");
		vodlist.add("com.funshion.video");
		vodlist.add("com.qvod.player");
		vodlist.add("com.molitv.android");
		vodlist.add("com.kanke.video");
		vodlist.add("com.fanqie.tvbox");
		vodlist.add("com.fun.tv");
		vodlist.add("com.jrjzj.hdplus");
		vodlist.add("cn.cntvhd");
		vodlist.add("com.kaiboer.veryhighvideo");
		vodlist.add("org.chromium.caster_receiver_apk");
		vodlist.add("org.morefun.morefuntv");
		vodlist.add("com.mywa.tv");
		vodlist.add("com.bilibili.tv");
		vodlist.add("cn.gc");
		vodlist.add("com.sohu.drama.us");
		vodlist.add("tv.wan8.smovie");
		vodlist.add("org.zhiboba.sports");
		vodlist.add("com.pplive.androidxl");
		vodlist.add("com.rockitv.tiger");
		vodlist.add("com.shenma.tvlauncher");
		vodlist.add("hdp.li.fans");
		vodlist.add("com.ott.v719.vod");
		vodlist.add("tv.wan8.weisp");
		vodlist.add("com.letv.smartControl");
		vodlist.add("com.megaweb.tv");
		vodlist.add("com.voole.epg");
		vodlist.add("com.kuaipian");
		vodlist.add("com.estream.tv");
		vodlist.add("com.um.tvplayer");
		vodlist.add("com.maxway.maxtvplayback");
		vodlist.add("com.targetv.videos");
		vodlist.add("com.kuyun.kutv");
		vodlist.add("cn.com.modernmedia.tv.ifashion");
		vodlist.add("com.sumavision.vod");
		vodlist.add("com.trileggedfrog");
		vodlist.add("com.ks.starwartv");
		vodlist.add("tv.wobo.movie");
		vodlist.add("com.wepower.vod");
		vodlist.add("com.moretv.kids");
		vodlist.add("com.sanbuapp.cuitao_6");
		vodlist.add("com.sanbuapp.niunan1");
		vodlist.add("com.sanbuapp.victor1");
		vodlist.add("com.sanbuapp.pangzhetv1");
		vodlist.add("com.sanbuapp.niunan_3");
		vodlist.add("com.sanbuapp.meng1");
		vodlist.add("cn.beevideo");
	}
	/**
	 * Linear scan with exact, case-sensitive equality: "com.letv.tv" matches, but a longer name
	 * that merely starts with it does not. A null argument simply returns false.
	 */
	public boolean Appvod(String app)
	{
		boolean find = false;
		for(int ii=0; ii < vodlist.size(); ii++)
		{
			String pack = vodlist.get(ii);
			if(pack.equals(app))
			{
				find = true;
				break;
			}
		}
		return find;
	}
	
	/**
	 * Some packages are in both this list and the on-demand list, so they show up in either grid.
	 */
	public void addApplive()
	{
		livelist.add("cn.beevideo");
		livelist.add("com.kuaishuo.tv");
		livelist.add("com.togic.livevideo");
		livelist.add("hdpfans.com");
		livelist.add("net.myvst.v2");
		livelist.add("com.moretv.android");
		livelist.add("com.dianlv.tv");
		livelist.add("com.vst.itv52.v1");
		livelist.add("com.qipo");
		livelist.add("xlcao.sohutv4");
		livelist.add("com.elinkway.tvlive2");
		livelist.add("com.fyzb.tv");
		livelist.add("com.moons.onlinetv");
		livelist.add("com.vst.live");
		livelist.add("com.yueti.livetv");
		livelist.add("com.giec.live");
		livelist.add("com.molitv.android");
		livelist.add("com.kaiboertvlive.activity");
		livelist.add("com.eagletv.live");
		livelist.add("com.example.lanmeiiptv");
		livelist.add("com.kanke.video");
		livelist.add("com.weibao.live");
		livelist.add("com.yuntv");
		livelist.add("com.qsp.launcher");
		livelist.add("com.fanqie.tvbox");
		livelist.add("com.kaiboer.huibo");
		livelist.add("org.jykds.player");
		livelist.add("com.ott.qingsi.live");
		livelist.add("com.sunchip.livetv");
		livelist.add("com.tvlive.vodapp4tvlive");
		livelist.add("com.iflyor.binfuntv");
		livelist.add("cn.cntvhd");
		livelist.add("org.stormrage");
		livelist.add("org.fungo.fungolivehd");
		livelist.add("com.kaiboer.veryhighvideo");
		livelist.add("org.morefun.morefuntv");
		livelist.add("org.keke.player");
		livelist.add("tv.lcr.demo");
		livelist.add("com.uusee.pp");
		livelist.add("com.joytouch.superlivebox");
		livelist.add("com.example.ttsupertv");
		livelist.add("com.shenma.tvlauncher");
		livelist.add("hdp.li.fans");
		livelist.add("com.targetv.live.tv");
		livelist.add("Newpo.VideoPlayer");
		livelist.add("com.android.t1.onlinetv");
		livelist.add("com.bit.tvlive.activity");
		livelist.add("com.megaweb.tv");
		livelist.add("com.androidx.live");
		livelist.add("com.vakuantv.live");
		livelist.add("com.example.fragment_06");
		livelist.add("com.estream.tv");
		livelist.add("com.unionman.basketball_world");
		livelist.add("com.maxway.maxtv2");
		livelist.add("com.trileggedfrog");
	}
	
	/**
	 * A BitmapDrawable hands back its own bitmap. Any other drawable is drawn onto a new ARGB_8888
	 * bitmap at its intrinsic size. Drawables with no intrinsic size report -1, so Math.max clamps
	 * the size to 1, because createBitmap rejects zero or negative sizes; for example, a width of
	 * -1 gives a 1-pixel-wide bitmap.
	 */
	private Bitmap iconBitmap(Drawable d)
	{
		if(d instanceof BitmapDrawable)
			return ((BitmapDrawable)d).getBitmap();
		int w = Math.max(1, d.getIntrinsicWidth());
		int h = Math.max(1, d.getIntrinsicHeight());
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		d.setBounds(0, 0, w, h);
		d.draw(canvas);
		return bm;
	}
	
	/**
	 * Same exact-match scan as Appvod, but over livelist.
	 */
	public boolean Applive(String app)
	{
		boolean find = false;
		for(int ii=0; ii < livelist.size(); ii++)
		{
			String pack = livelist.get(ii);
			if(pack.equals(app))
			{
				find = true;
				break;
			}
		}
		return find;
	}
}
