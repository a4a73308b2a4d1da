/*
 * Shows a long list one page at a time: setList keeps the full list and page size, and showItem
 * rebuilds the adapter with only the current page's items. Selection is tracked as a global index
 * split into page and row, and the up and down keys cross page boundaries through selectedItem.
 * setList must come before setSelection or the paging calls, since they read tlist and plistnum.
 */
package com.velnero.iptv;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class MyListView extends ListView {
	Context _this;
	
	/**
	 * plistnum is items per page, tlistnum the full count, tpage the number of pages and page the
	 * zero-based current page.
	 */
	int plistnum=0;
	int tlistnum=0;
	int tpage=0;
	int page=0;
	ArrayList<HashMap<String, Object>> tlist;	
	
	public MyListView(Context context) {
		super(context);
		_this = context;
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs,0);
		_this = context;
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_this = context;
	}
	
	int beforeIndex = -1;

	@Override
	public int getSelectedItemPosition() {
		System.out.println("getSelectedItemPosition:"+super.getSelectedItemPosition());
		return super.getSelectedItemPosition();
	}

	@Override
	public void setSelection(int inx) {
		// A global index is split into page and row: with 10 per page, index 23 shows page 2 and
		// selects its row 3. An out-of-range index only resets page to 0 without redrawing.
		if(plistnum>0 && inx<tlist.size()){
			page = inx/plistnum;
			System.out.println("setSelection:"+(inx%plistnum)+"page:"+page+"inx:"+inx);
			showItem();
			int s = inx%plistnum;
			System.out.println("=======setSelection:======="+s);
			super.setSelection(s);
		}else{
			page=0;
		}		
	}

	public void setList(ArrayList<HashMap<String, Object>> list, int listnum) {
		tlist = list;
		tlistnum = list.size();
		plistnum = listnum;
		// Rounds up: 23 items at 10 per page give 3 pages.
		tpage = tlistnum/plistnum;
		if( tlistnum%plistnum > 0)tpage++;
		showItem();
	}

	private void showItem() {
		ArrayList<HashMap<String, Object>> nlist = new ArrayList<HashMap<String, Object>>();
		// The last page may hold fewer items, since indexes past the list end are skipped.
		for(int ii=page*plistnum;ii<(page+1)*plistnum;ii++){
			if(ii<=tlist.size()-1)nlist.add(tlist.get(ii));
		}
		SimpleAdapter adapter = new SimpleAdapter(_this,
				                                  nlist,
				                                  R.layout.listitem,
				                                  new String[] {"ItemView", "ItemId", "ItemTitle", "ItemView2" }, 
				                                  new int[] {R.id.ItemView, R.id.ItemId, R.id.ItemTitle,R.id.ItemView2 }
				                                  );
		this.setAdapter(adapter);
		// Bitmap values are set directly on ImageViews; returning false leaves other bindings to
		// SimpleAdapter.
		adapter.setViewBinder(new SimpleAdapter.ViewBinder(){   
		    public boolean setViewValue(View view, Object data,String textRepresentation) {   
		        if((view instanceof ImageView) & (data instanceof Bitmap)) {   
		            ImageView imageView = (ImageView) view;   
		            Bitmap bitmap = (Bitmap) data;   
		            imageView.setImageBitmap(bitmap);   
		            return true;   
		        }   
		        return false;   
		    }   
		});
	}

	/**
	 * direct 0 is up and 1 is down. Up on the first row moves to the last row of the previous
	 * page; down on the last row moves to the first row of the next page. Returns false when it
	 * changed page, true when the caller should let ListView handle the key.
	 */
	public boolean selectedItem(int direct) {
		if (getSelectedItemPosition() <= 0 && direct == 0) {
			if (page > 0) {
				page--;
				System.out.println("selectedItem:"+(page * plistnum + plistnum - 1));
				// For page 1 with 10 per page, page becomes 0 and index 9 is selected;
				// setSelection recomputes the same page from it.
				this.setSelection(page * plistnum + plistnum - 1);
				this.requestFocus();
				this.setFocusable(true);
				return false;
			}
		} else if (getSelectedItemPosition() > plistnum-2 && direct == 1 &&page < (tpage - 1)) {
			page++;
			this.setSelection(page * plistnum);
			this.requestFocus();
			this.setFocusable(true);
			return false;
		}
		return true;
	}

	/**
	 * Returns true when already on the first page; otherwise shows the previous page with its
	 * first row selected and returns false.
	 */
	public boolean page_before() {
		if(page<=0)return true;
		page--;
		this.setSelection(page*plistnum);	
		return false;
	}

	public boolean page_next() {
		if(page>=(tpage-1))return true;
		page++;
		this.setSelection(page*plistnum);
		return false;
	}
	
	public int getPage(){
		return tpage==0?0:page;
	}
	
	public int getTotalPage(){
		return tpage;
	}
	
	/**
	 * Global index of the selected row, e.g. page 2 row 3 with 10 per page gives 23.
	 */
	public int getIndex(){
		return page*plistnum+getSelectedItemPosition();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			this.requestFocus();
			this.setFocusable(true);
			if (selectedItem(0) == true) {
				return super.onKeyDown(keyCode, event);
			}
			return false;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			this.requestFocus();
			this.setFocusable(true);
			if (selectedItem(1) == true) {
				return super.onKeyDown(keyCode, event);
			}
			return false;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return super.onKeyDown(keyCode, event);
		// Digit keys never reach ListView's own handling and return false.
		case KeyEvent.KEYCODE_0:
			break;
		case KeyEvent.KEYCODE_1:
			break;
		case KeyEvent.KEYCODE_2:
			break;
		case KeyEvent.KEYCODE_3:
			break;
		case KeyEvent.KEYCODE_4:
			break;
		case KeyEvent.KEYCODE_5:
			break;
		case KeyEvent.KEYCODE_6:
			break;
		case KeyEvent.KEYCODE_7:
			break;
		case KeyEvent.KEYCODE_8:
			break;
		case KeyEvent.KEYCODE_9:
			break;
		default:
			System.out.println("MyListView:"+keyCode);
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

}
