/*
 * Manages a favorites list of channels stored through ValidateActivity.collecter. The screen shows
 * every saved entry and offers a title button that adds the channel passed in the intent extra
 * "id". Choosing a row asks for confirmation, deletes that channel and rebuilds the list. A focus
 * index read from tv.collect_ci picks the active control (0 for the button, 1 for the list) and is
 * moved by collect_cu/collect_cd on up/down keys. Every database access opens the adapter and
 * closes it again afterwards.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectActivity extends Activity {
	
	private MyListView2 collect_listView = null;
	private Button collect_textview = null;
	/**
	 * Stays -1 when isNumeric rejects the "id" extra.
	 */
	private int channel = -1;
	private CollectDataBaseAdapter collecter = null;
	private int focus_index = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.collect);
        
        ValidateActivity.tv.collect_cc();
        
        String channel_string = getIntent().getStringExtra("id");
        
        if(ValidateActivity.tv.isNumeric(channel_string))
        	channel = Integer.parseInt(channel_string);
        
        collect_listView = (MyListView2) findViewById(R.id.collect_listView);
        
        collect_textview = (Button) findViewById(R.id.collect_title);
        
        // The button starts out unfocusable and only becomes focusable when focusIndex(0) runs.
        collect_textview.setFocusable(false);
        
        collect_textview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveCollect();
			}
		});
        	       
		collect_listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) 
		{
			// Copied into a final local so the dialog's anonymous listener can read it.
			final int itemPosition = position;
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(CollectActivity.this);
	        builder.setTitle(getString(R.string.collect).toString());
	        builder.setMessage(getString(R.string.collect_text1).toString());
	        builder.setPositiveButton(getString(R.string.tip_true), new DialogInterface.OnClickListener() {
			     @Override
			     public void onClick(DialogInterface dialog, int id) 
			     {
			    	 // The row map comes from showReservation, where "channel" holds the id string
			    	 // read from the database.
			    	 HashMap<String, String> item=(HashMap<String, String>) collect_listView.getItemAtPosition(itemPosition);
					 String channel = item.get("channel");
					 ValidateActivity.collecter.open();
					 ValidateActivity.collecter.deleteData(channel);
					 ValidateActivity.collecter.close();
					 builder.create().cancel();
					 // Rebuilds the adapter from the database so the deleted row disappears.
					 showReservation();
			     }
		    });
		    builder.setNegativeButton(getString(R.string.cancel).toString(), new DialogInterface.OnClickListener() 
		    {
			     @Override
			     public void onClick(DialogInterface dialog, int id) 
			     {
			    	 builder.create().cancel();
			     }
		    });
		    builder.create().show();
		}});
		
		showReservation();
		// Applied after the list is filled, so selecting row 0 has rows to select.
		focusIndex(ValidateActivity.tv.collect_ci());

    }

    /**
     * Index 0 makes the button focusable and highlights it; index 1 restores the button's plain
     * background, makes the list focusable and selects its first row. Any other value changes
     * nothing.
     */
    private void focusIndex(int index) {
    	if(index == 0)
    	{
    		collect_textview.setFocusable(true);
    		collect_textview.setBackgroundResource(R.drawable.textview_background2);
    	}
    	else if(index == 1)
    	{
    		collect_textview.setBackgroundResource(R.drawable.textview_background);
    		collect_listView.setFocusable(true);
    		collect_listView.setSelection(0);
    	}
    }
    
    /**
     * Each stored channel string is parsed as an int to look up its image and name, so a
     * non-numeric value would throw NumberFormatException. The image file is read from the app's
     * files directory under icon/.
     */
    private void showReservation()
    {
		ValidateActivity.collecter.open();        		
		Cursor cur = ValidateActivity.collecter.fetchAllData();
		ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
		
		// On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped and the
		// list shows no rows.
		cur.moveToFirst();
		
		while(!cur.isAfterLast())
		{
		    String id = cur.getString(cur.getColumnIndex("channel"));
			String image = ValidateActivity.tv.getVideoImage(Integer.parseInt(id));
			String name = ValidateActivity.tv.getVideoName(Integer.parseInt(id));
			System.out.println("image id name" + image + "#" + id + "id" +name+ "name");
			HashMap<String,Object> item = new HashMap<String,Object>();
			item.put("image",BitmapFactory.decodeFile(getFilesDir() + "/icon/" + image));
			item.put("name",name);
			item.put("channel", id);
            list.add(item);
            cur.moveToNext();
        }			
		
		// The stored id string is shown in ItemId next to the channel name.
		SimpleAdapter adapter = new SimpleAdapter(this,list, 
    		                                      R.layout.collect_listitem,
    		                                      new String[] {"image","channel","name"},
    		                                      new int[]{R.id.ItemView,R.id.ItemId,R.id.ItemTitle}
    		                                     );
		
		collect_listView.setAdapter(adapter);

		adapter.setViewBinder(new SimpleAdapter.ViewBinder(){
		   @Override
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
	
    	// It is safe to close the cursor here because every value has already been copied into the
    	// row maps.
    	cur.close();
    	ValidateActivity.collecter.close();
    }
    
    /**
     * The index is ignored, because saveCollect checks the focus index itself.
     */
    private void enterFocus(int index)
    {
    	saveCollect();
    }
   
    /**
     * Acts only when the button has focus (index 0). The id is padded to three digits, so channel
     * 7 is stored as "007" and 123 as "123". When inserDataNoreRepeat returns 0, the collect_text2
     * toast is shown.
     */
    private void saveCollect()
    {
    	if(ValidateActivity.tv.collect_ci() == 0)
    	{
    		ValidateActivity.collecter.open();
			String image = ValidateActivity.tv.getVideoImage(channel);
			String id = "" + String.format("%03d", channel);
			String name = ValidateActivity.tv.getVideoName(channel);
			
			long flag = ValidateActivity.collecter.inserDataNoreRepeat(image, id, name);
			
			if(flag == 0)
				Toast.makeText(CollectActivity.this, getString(R.string.collect_text2).toString(), 
		        		Toast.LENGTH_SHORT).show();
			
			ValidateActivity.collecter.close();
	        showReservation();
    	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {	
    	switch(keyCode)
   	    {
   	      case KeyEvent.KEYCODE_DPAD_CENTER:
   	      case KeyEvent.KEYCODE_ENTER:
   	    	enterFocus(ValidateActivity.tv.collect_ci());
   	        break;
    	  case KeyEvent.KEYCODE_DPAD_UP:
    		ValidateActivity.tv.collect_cu();
    	    focusIndex(ValidateActivity.tv.collect_ci());
    	    break;
   	      case KeyEvent.KEYCODE_DPAD_DOWN:
   	      	ValidateActivity.tv.collect_cd();
   	      	focusIndex(ValidateActivity.tv.collect_ci());
   	        break;
   	    }

    	// Every key is also passed to the default handler, so BACK and normal focus movement keep
    	// working after the custom handling.
    	return super.onKeyDown(keyCode, event);	
    }

}
