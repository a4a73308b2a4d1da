/*
 * Sets a list view's layout height to the itemHeight passed in, and does nothing when the list has
 * no adapter.
 */
package com.velnero.iptv;

import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class FixStyle
{
  public static void setListViewHeightBasedOnChildren(ListView listView,int itemHeight)
  { 
	  
	ListAdapter listAdapter = listView.getAdapter();
    // A list with no adapter is left with its current height.
    if (listAdapter == null)
    {
      return;
    }
    int totalHeight = 0;
	totalHeight = itemHeight*10;
    ViewGroup.LayoutParams params = listView.getLayoutParams();
    // Only params.height changes, to exactly itemHeight.
    params.height = itemHeight;
    listView.setLayoutParams(params);
  }
}
