/*
 * Offers an update described by ValidateActivity.tv (download_url, download_tip, download_date) in
 * a three-button dialog. Confirming shows a horizontal progress dialog and starts a thread that
 * streams the file into the app's files directory as gemini-sofe.apk, updating progress per chunk,
 * then opens the package installer on it and saves download_date as "downloaddate" in the "data"
 * preferences. The neutral button saves the same date without downloading; cancel just finishes.
 * readRssXml and getVersionxml fetch and parse an XML document with VesionXMLContent to get a
 * version string.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class DownloadActivity extends Activity {

	private String StrURL ="";
	private ProgressDialog pDialog;
	/**
	 * Both getDataSource and installFile build the file path from this name, so they must agree.
	 */
	private String Updatename ="gemini-sofe";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		StrURL =ValidateActivity.tv.download_url;
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.player35_text).toString());
		builder.setMessage(ValidateActivity.tv.download_tip);
	
		builder.setPositiveButton(getString(R.string.tip_true), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showUpdate();
				builder.create().cancel();			
			}
		});
		
		builder.setNegativeButton(getString(R.string.cancel).toString(), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				builder.create().cancel();
				finish();
			}
			
		});
		builder.setNeutralButton(getString(R.string.player34_text).toString(), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Records the offered date without downloading; a null date leaves the stored
				// value as it was.
				if(ValidateActivity.tv.download_date!=null){
				SharedPreferences settings = getSharedPreferences("data", 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("downloaddate", ValidateActivity.tv.download_date);		
				editor.commit();
				}
				finish();
			}
			
		});
		builder.create().show();
	}
	public void showUpdate()
	{
		pDialog = new ProgressDialog(DownloadActivity.this);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setTitle(getString(R.string.tip2_update).toString());
		pDialog.setProgress(100);
		pDialog.setIndeterminate(false);
		pDialog.setButton(getString(R.string.cancel).toString(),  new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				pDialog.cancel();
				finish();
			}
			
			});
		pDialog.show();
		// The download runs off the main thread; an exception is only printed and the progress
		// dialog stays as it is.
		new Thread(){
			public void run()
			{
				try
				{			
					getDataSource(StrURL);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			}.start();
	}
	public static String readRssXml(InputSource inStream) throws Exception
	 {// 读取并接析xml文件
		 SAXParserFactory spf = SAXParserFactory.newInstance();
		 try
		 {// keep the parser from resolving external entities where supported
			 spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			 spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		 }
		 catch (Exception e)
		 {
			 e.printStackTrace();
		 }
		 SAXParser saxParser = spf.newSAXParser();
		 VesionXMLContent xmlContent = new VesionXMLContent();
		 saxParser.parse(inStream, xmlContent);
		 return xmlContent.getVersion();	
	 }
	 public  String getVersionxml( String resourceUrl )
	 {// 获取网络数据
		 URL url = null;
		 String Song=null;
		 try 
		 {
			 url =  new URL(resourceUrl);
		 } 
		 catch (MalformedURLException e)
		 {
			 e.printStackTrace();
		 }
			try {
			   InputSource is = null;        
	     	   // openStream reads from the network on the calling thread; any exception in opening
	     	   // or parsing is caught, so null is returned instead of a throw.
	     	   is= new InputSource(url.openStream());
	     	   if(is!=null){
	     		   // Forces UTF-8 for the byte stream, whatever encoding the XML declares.
	     		   is.setEncoding("UTF-8");
	     		  Song=readRssXml(is);
	     	   }
			  } catch (Exception e) 
			  {
			   e.printStackTrace();
			  } 
		 
	 return Song;
	 }
	private void getDataSource(String strPath) throws Exception
	{
		// Only http and https URLs pass; anything else is logged and nothing is downloaded.
		if (!URLUtil.isNetworkUrl(strPath)) 
		{
			Log.d("Tag", "error");
		}else{
			URL myURL = new URL(strPath);
			URLConnection conn = myURL.openConnection(); 
			conn.connect();
			int fileSize = conn.getContentLength();//根据响应获取文件大小
			// A missing (-1) or zero content length skips the download, and the preference is left
			// unchanged.
			if(fileSize>0 )
			{
				InputStream is = conn.getInputStream(); 
				if(is==null)
				{     
					System.out.println("UpdateActivity APK NULL ");
					
				}
				System.out.println("UpdateActivity 1");
				String savePathString=getFilesDir()+"/"+Updatename+".apk";//"/data/data/package name/files/file name" 
				File myTempFile = new File(savePathString);
				String path=myTempFile.getAbsolutePath();
				System.out.println("UpdateActivity APK:"+path);
				int numread;
				int numreads = 0;
				 String  FileStream=Updatename+".apk";
				FileOutputStream fos = openFileOutput(FileStream, MODE_WORLD_READABLE); 
				byte buf[] = new byte[1024]; 
				do
				{  //循环读取  
		           numread = is.read(buf); 
		           if (numread <=0)
		           { 
		            break;  
		           }
		           fos.write(buf,0,numread);
		           numreads+= numread;
		           // Progress is bytes read over total: 51200 of 102400 gives 0.5, set as 50.
		           double i = (double)numreads/(double)fileSize;
		           pDialog.setProgress((int)(i*100));
		           pDialog.show();
				} 
				while (true); 
				// The installer is opened once read returns -1 or 0, that is, at the end of the
				// stream.
				installFile(myTempFile);
		        try{ 
		           is.close(); 
		        }catch (Exception ex){ 
		        	Log.d("Tag", "error"); 
		        } 
		        System.out.println("UpdateActivity Download Finish");
		        // The date is saved only after a download with a known length has run to the end.
		        SharedPreferences settings = getSharedPreferences("data", 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("downloaddate", ValidateActivity.tv.download_date);		
				editor.commit();
			}
		}
	}
	private void installFile(File f)
	 {
	 Intent i = new Intent();
	 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 i.setAction(android.content.Intent.ACTION_VIEW);
	 // The URI repeats the getFilesDir path and name used for savePathString; NEW_TASK lets the
	 // installer start as a separate task.
	 i.setDataAndType(Uri.parse("file://"+getFilesDir()+"/"+Updatename+".apk"), "application/vnd.android.package-archive");
	 startActivity(i);
	 }
}
