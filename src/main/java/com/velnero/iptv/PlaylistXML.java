/*
 * Builds two channel catalogs, a playlist of channels and a typelist of categories, in two forms:
 * XML files in the app's files directory and JSON objects held in memory. Either JSON object can
 * be sent as UTF-8 text over a socket. Both XML writers share one serializer and one output
 * stream, so each list must be written as init, any number of adds, then end, and the two lists
 * must not be interleaved. On the JSON side, entries collect in arrays and are placed into their
 * wrapper object only when the matching end method runs; outPrint then serializes that object.
 * readFileData reads a file back using the context captured by init_playlist.
 */
package com.velnero.iptv;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class PlaylistXML {

    /**
     * Shared by both XML writers; init_playlist and init_typelist each replace it, so a second
     * init abandons whatever the first was writing.
     */
    XmlSerializer serializer = null;
    String fileName1 = null;
    String fileName2 = null;
    /**
     * Stream the current serializer writes into; the end methods close it.
     */
    FileOutputStream fos = null;
    /**
     * Channel entries collect here until end_json_playlist stores the array under the key
     * "channel" in object_playlist.
     */
    JSONArray array_playlist = new JSONArray();
    JSONObject object_playlist = new JSONObject();
    /**
     * Type entries collect here until end_json_typelist stores the array under the key "type" in
     * object_typelist.
     */
    JSONArray array_typelist = new JSONArray();
    JSONObject object_typelist = new JSONObject();
    /**
     * Set only by init_playlist; readFileData dereferences it, so init_playlist must run before
     * readFileData.
     */
    private Context mContext;
    
	void init_playlist(Context context){
		
		this.mContext = context;
		fileName1 = context.getFilesDir() + "/playlist.xml";
		
		try {
			File f = new File(fileName1);
			
			// Opening the stream truncates an existing playlist.xml, so each init rewrites the
			// file from scratch.
			fos = new FileOutputStream(f);
			
			serializer = Xml.newSerializer();
			serializer.setOutput(fos,"utf-8");
			// The root playlist tag opened next stays open, so add_playlist calls write their
			// channels inside it.
			serializer.startDocument(null,true);
			serializer.startTag(null, "playlist");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends one channel element with seven children in fixed order; if init_playlist has not
	 * run, serializer is null and the exception is caught, so nothing is written.
	 */
	void add_playlist(int id,String name,String image,String type,String introduction,String source,String introid){
			System.out.println("add_playlist start");
			try {
				serializer.startTag(null, "channel");
	            serializer.startTag(null, "id");
	            serializer.text(Integer.toString(id));
	            serializer.endTag(null, "id");
	            
	            serializer.startTag(null, "name");
	            serializer.text(name);
	            serializer.endTag(null, "name");
	            
	            serializer.startTag(null, "image");
	            serializer.text(image);
	            serializer.endTag(null, "image");
	            
	            serializer.startTag(null, "type");
	            serializer.text(type);
	            serializer.endTag(null, "type");
	            
	            serializer.startTag(null, "introduction");
	            serializer.text(introduction);
	            serializer.endTag(null, "introduction");

	            serializer.startTag(null, "source");
	            serializer.text(source);
	            serializer.endTag(null, "source");
	            
	            serializer.startTag(null, "introid");
	            serializer.text(introid);
	            serializer.endTag(null, "introid");
	            
	            serializer.endTag(null, "channel");
			} catch (Exception e) {

			}
	}

	void end_playlist(){
		try{
			// endDocument also closes the root tag still open from init, and flush pushes buffered
			// output into fos before the stream is closed.
			serializer.endDocument();
            serializer.flush();
			fos.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike init_playlist this leaves mContext unset.
	 */
	void init_typelist(Context context){
		
		fileName2 = context.getFilesDir() + "/typelist.xml";
		
		try {
			File f = new File(fileName2);
			
			fos = new FileOutputStream(f);
			
			serializer = Xml.newSerializer();
			serializer.setOutput(fos,"utf-8");
			serializer.startDocument(null,true);
			serializer.startTag(null, "typelist");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes one type element with id and name children inside the open typelist root.
	 */
	void add_typelist(String id,String name){
			try {
                                serializer.startTag(null, "type");
                                serializer.startTag(null, "id");
                                serializer.text(id);
                                serializer.endTag(null, "id");
                                serializer.startTag(null, "name");
                                serializer.text(name);
                                serializer.endTag(null, "name");
                                serializer.endTag(null, "type");

			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	void end_typelist(){
		try{
			serializer.endDocument();
            serializer.flush();
			fos.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Builds the JSON form of a channel: id is stored as a string, and introduction is stored as
	 * the text NULL whatever argument is passed.
	 */
	void add_json_playlist(int id,String name,String image,String type,String introduction,String source,String introid){
        JSONObject stoneObject = new JSONObject();
        try {
                              stoneObject.put("id", Integer.toString(id));
                              stoneObject.put("name", name);
                              stoneObject.put("image", image);
                              stoneObject.put("type", type);
                              stoneObject.put("introduction", "NULL");
                              stoneObject.put("source", source);
                              stoneObject.put("introid", introid);
        } catch (JSONException e) {
                              e.printStackTrace();
        }
        
       array_playlist.put(stoneObject);
		
	}

	/**
	 * Until this runs, object_playlist has no keys, so outPrint("playlist") sends {}.
	 */
	void end_json_playlist(){
		try{
            object_playlist.put("channel", array_playlist);
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	void add_json_typelist(String id,String name){
        JSONObject stoneObject = new JSONObject();
        try {
                              stoneObject.put("id", id);
                              stoneObject.put("name", name);
        } catch (JSONException e) {
                              e.printStackTrace();
        }
        
	    array_typelist.put(stoneObject);
		
	}

	void end_json_typelist(){
		try{
			object_typelist.put("type", array_typelist);
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closing the socket's output stream also closes the socket, so one socket carries only one
	 * reply. On an I/O error the socket is closed explicitly instead.
	 */
	void socketOutPrint(Socket socket,String data) {

		try {
	
			OutputStream out = socket.getOutputStream();
	        
	         byte[] serverMessage = data.getBytes("UTF8");
	
	         out.write(serverMessage);

	         out.close();
	
		} catch (IOException e) {
			e.printStackTrace();
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}
	
	/**
	 * Matches the list name exactly; any other value sends nothing and leaves the socket open.
	 */
	void outPrint(String info,Socket out) {
		if (info.equals("playlist")) {
			String p = object_playlist.toString();
		    socketOutPrint(out,p);
		} else if (info.equals("typelist")) {
			String p = object_typelist.toString();
		    socketOutPrint(out,p);
		
		}
		
	}
	
	/**
	 * Decodes the file as UTF-8 one character at a time. If the file does not exist, an empty
	 * string is returned; on a later read error, whatever was read so far is returned.
	 */
	public String readFileData(String fileName) { 
		StringBuffer sb = new StringBuffer(); 
		File file = new File(mContext.getFilesDir(), fileName); 
		FileInputStream fis = null; 
		try { 
			fis = new FileInputStream(file); 
			int c = -1; 
			InputStreamReader reader = new InputStreamReader(fis, "UTF-8");
			while((c = reader.read()) != -1){
				sb.append((char)c); 
			}
			fis.close(); 
		} catch (FileNotFoundException e) { 
			e.printStackTrace(); 
		} catch (IOException e) { 
			e.printStackTrace(); 
		}
		return sb.toString(); 
	}
	
}
