/*
 * A settings screen for two addresses kept in the "data" preferences. The epg and update fields
 * start from the saved values, or from ValidateActivity.home_url when none is saved. Save writes
 * both fields back and closes the screen, and cancel closes without writing. The restore and
 * authentication buttons only refill the epg field, so their change lasts only if save follows.
 * Visibility and input types depend on the string returned by ValidateActivity.tv.custom(). Every
 * button reacts both to a click and to the Enter key, through paired listeners that do the same
 * work.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class SetupActivity extends Activity {

	private TextView epgtitle = null;
	private EditText epgview = null;
	private TextView textUpdate = null;
	private EditText editUpdate = null;
	/**
	 * Holds the value loaded from preferences at start and is used only to fill the field.
	 */
	private String epg;
	private Button savebutton = null;
	private Button cancelbutton = null;
	private Button restorebutton = null;
	private Button authenticationbutton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.setup);
		// Paired with ActivityStack.remove in onDestroy, so the activity is registered for its
		// whole lifetime.
		ActivityStack.add(this);
		String customname = ValidateActivity.tv.custom();
		this.epgtitle = (TextView)findViewById(R.id.textView1);
		this.epgtitle.setTextSize((float)25.0d);
		// For the value "jufeng" the epg title and its field are hidden, leaving only the update
		// field visible.
		if (customname.equals("jufeng"))
			this.epgtitle.setVisibility(View.GONE);
		
		this.textUpdate = (TextView)findViewById(R.id.textUpdate);
		this.textUpdate.setTextSize((float)25.0d);
		// Both fields fall back to home_url, so a first run shows that address in each.
		SharedPreferences settings = getSharedPreferences("data", 0);
        this.epg = settings.getString("epg", ValidateActivity.home_url);
        String updatestring = settings.getString("update", ValidateActivity.home_url);
        
        this.epgview = ((EditText)findViewById(R.id.editText1));
		if (customname.equals("jufeng"))
			this.epgview.setVisibility(View.GONE);
		this.epgview.setHeight(30);
		this.epgview.setWidth(300);
		// Enter on the field only brings up the soft keyboard and is consumed. Other keys return
		// false and fall through to normal editing.
		this.epgview.setOnKeyListener(new View.OnKeyListener() {
          public boolean onKey(View view, int keyCode, KeyEvent event) {
		     switch (keyCode) {
		          case KeyEvent.KEYCODE_ENTER: {
		              InputMethodManager imm = (InputMethodManager)getSystemService("input_method");
		              imm.showSoftInput(epgview, 0);
		              return true;
		          }
		        }
		        return false;
		   }
		});
		// The input type is forced for the listed values. Any other value keeps the type set by
		// the layout.
		if (customname.equals("ganzhou")) {
		  this.epgview.setInputType(145);
		}else if(customname.equals("huainan") 
				|| customname.equals("yingkeshi") 
				|| customname.equals("zhengzhou")
				|| customname.equals("lihunan")){
			  this.epgview.setInputType(145);
		  }else if(customname.equals("gemini") || customname.equals("hebei")){
				 this.epgview.setInputType(0x00000090);
			  }
		  // The saved text is filled in after the input type has been set.
		  this.epgview.setText(this.epg);
		  
		//初始化文本.
		  this.editUpdate = ((EditText)findViewById(R.id.editUpdate));
		  this.editUpdate.setHeight(30);
		  this.editUpdate.setWidth(300);
		  // Same Enter handling as the epg field, so a remote's Enter key opens the keyboard here
		  // too.
		  this.editUpdate.setOnKeyListener(new View.OnKeyListener() {
          public boolean onKey(View view, int keyCode, KeyEvent event) {
		     switch (keyCode) {
		          case KeyEvent.KEYCODE_ENTER: {
		              InputMethodManager imm = (InputMethodManager)getSystemService("input_method");
		              imm.showSoftInput(editUpdate, 0);
		              return true;
		          }
		        }
		        return false;
		   }
		});
		// Only "ganzhou" changes the update field's input type, and the update field is shown for
		// every value.
		if (customname.equals("ganzhou")) {
		  this.editUpdate.setInputType(145);
		}
		this.editUpdate.setText(updatestring);
		
        
        this.savebutton = ((Button)findViewById(R.id.button1));
        this.cancelbutton = ((Button)findViewById(R.id.button2));
        this.restorebutton = ((Button)findViewById(R.id.button3));
        this.authenticationbutton = ((Button)findViewById(R.id.button4));
        // Enter on save does the same as a click: it stores epg and update, then finishes.
        this.savebutton.setOnKeyListener(new View.OnKeyListener() {
          public boolean onKey(View view, int keyCode, KeyEvent event) {
            boolean result = false;
              switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER: {
                    // Each key is committed on its own. Both values are read from the fields as
                    // currently typed, not from the values loaded at start.
                    SharedPreferences.Editor editor = SetupActivity.this.getSharedPreferences("data", 0).edit();
    				String epgstring = SetupActivity.this.epgview.getText().toString();
    		        editor.putString("epg", epgstring);
    		        editor.commit();
    		        
    		        String updatestring = SetupActivity.this.editUpdate.getText().toString();
    		        editor.putString("update", updatestring);
    		        editor.commit();
    		        
                    SetupActivity.this.finish();
                    result = true;
                  }
                  break;   
               }
               return result;
           } 
		});
        // Click path for save, identical to the Enter handler above.
        this.savebutton.setOnClickListener(new View.OnClickListener() {
    	  public void onClick(View view) {
    	    SharedPreferences.Editor editor = SetupActivity.this.getSharedPreferences("data", 0).edit();
			String epgstring = SetupActivity.this.epgview.getText().toString();
	        editor.putString("epg", epgstring);
	        editor.commit();
	        
	        String updatestring = SetupActivity.this.editUpdate.getText().toString();
	        editor.putString("update", updatestring);
	        editor.commit();
	        
	        SetupActivity.this.finish();
		  }
		});
        
        // Cancel finishes without touching preferences, so any edits are dropped.
        this.cancelbutton.setOnKeyListener(new View.OnKeyListener() {
          public boolean onKey(View view, int keyCode, KeyEvent event) {
            boolean result = false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    SetupActivity.this.finish();
                    result = true;
                  break;   
             }
             return result;
          }
		});

        // Click path for cancel, with the same effect as Enter.
        this.cancelbutton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            SetupActivity.this.finish();
          }
		});
        // Restore only refills the epg field with a fixed default address. The update field is
        // left as typed and nothing is saved until save is pressed.
        this.restorebutton.setOnKeyListener(new View.OnKeyListener() {
          public boolean onKey(View view, int keyCode, KeyEvent event) {
            boolean result = false;
            switch (keyCode) {
          case KeyEvent.KEYCODE_ENTER:
              SetupActivity.this.epgview.setText("http://www.iptv-portal.example/iptv/");
              result = true;
            break;   
           }
          return result;
        } 
      });

      // Click twin of the restore Enter handler.
      this.restorebutton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          SetupActivity.this.epgview.setText("http://www.iptv-portal.example/iptv/");
        }
    });
    // Authentication puts home_url back into the epg field, again without saving.
    this.authenticationbutton.setOnKeyListener(new View.OnKeyListener() {
      public boolean onKey(View view, int keyCode, KeyEvent event) {
    	boolean result = false;
        switch (keyCode) {
          case KeyEvent.KEYCODE_ENTER:
            	SetupActivity.this.epgview.setText(ValidateActivity.home_url);
              result = true;
            break;   
        }
        return result;
      }
    });
    	  
    // Click twin of the authentication Enter handler.
    this.authenticationbutton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
    	SetupActivity.this.epgview.setText(ValidateActivity.home_url);
      }
    });
  }
  
  /**
   * Unregisters from ActivityStack before the framework teardown runs.
   */
  protected void onDestroy() {
    ActivityStack.remove(this);
    super.onDestroy();
  }
}
