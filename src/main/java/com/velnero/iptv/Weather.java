/*
 * Fetches weather data as a JSON string from the portal's admin/weather_run.php through
 * ValidateActivity.tv.sendServerCmd and keeps it in json. Each getter parses that string again and
 * reads one string field from the weatherinfo object. getWeatherJson must run first; until then,
 * or when the reply is null or empty, every getter returns null. A parse failure or missing field
 * is printed and also gives null.
 */
package com.velnero.iptv;

import org.json.JSONException;
import org.json.JSONObject;

public class Weather {
	/**
	 * Raw reply from the last getWeatherJson call, shared by all getters and replaced on each
	 * fetch.
	 */
	String json=null;

	/**
	 * The request URL is built from the portal base alone; the city argument is not part of it.
	 */
	public void getWeatherJson(String city){
		json=ValidateActivity.tv.sendServerCmd(ValidateActivity.tv.gete()+"/admin/weather_run.php");		
	}
    /**
     * Checks isNull before reading, so a missing or JSON-null weatherinfo returns null without an
     * exception. A missing temp1 still throws JSONException, which is caught and also gives null.
     */
    public String getTemplate1(){    
       	String temp1 = null;       	
       	if(json!=null&&json.length()>0){
           	try {
    			JSONObject jsonobj =new JSONObject(json);
    			if(!jsonobj.isNull("weatherinfo")){
    				temp1=(jsonobj.getJSONObject("weatherinfo")).getString("temp1");
    			}
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}       		
       	}
        return temp1;    
    }    
    /**
     * No isNull check, so a missing weatherinfo or temp2 throws JSONException, which is caught and
     * printed, and null is returned. The getters below follow the same pattern for their own keys.
     */
    public String getTemplate2(){    
       	String temp = null;       	
       	if(json!=null&&json.length()>0){
           	try {
    			JSONObject jsonobj =new JSONObject(json);    			
				temp=(jsonobj.getJSONObject("weatherinfo")).getString("temp2");
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}       		
       	}
        return temp;    
    }        
    public String getTemplate3(){    
       	String temp = null;       	
       	if(json!=null&&json.length()>0){
           	try {
    			JSONObject jsonobj =new JSONObject(json);    			
				temp=(jsonobj.getJSONObject("weatherinfo")).getString("temp3");
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}       		
       	}
        return temp;    
    }    
    public String getWeather1(){    
       	String temp = null;       	
       	if(json!=null&&json.length()>0){
           	try {
    			JSONObject jsonobj =new JSONObject(json);    			
				temp=(jsonobj.getJSONObject("weatherinfo")).getString("weather1");
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}       		
       	}
        return temp;    
    }    
    public String getWeather2(){    
       	String temp = null;       	
       	if(json!=null&&json.length()>0){
           	try {
    			JSONObject jsonobj =new JSONObject(json);    			
				temp=(jsonobj.getJSONObject("weatherinfo")).getString("weather2");
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}       		
       	}
        return temp;    
    }    
    public String getWeather3(){    
       	String temp = null;       	
       	if(json!=null&&json.length()>0){
           	try {
    			JSONObject jsonobj =new JSONObject(json);    			
				temp=(jsonobj.getJSONObject("weatherinfo")).getString("weather3");
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}       		
       	}
        return temp;    
    }        
    public String getWind1(){    
       	String temp = null;       	
       	if(json!=null&&json.length()>0){
           	try {
    			JSONObject jsonobj =new JSONObject(json);    			
				temp=(jsonobj.getJSONObject("weatherinfo")).getString("wind1");
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}       		
       	}
        return temp;    
    }    
    public String getWind2(){    
       	String temp = null;       	
       	if(json!=null&&json.length()>0){
           	try {
    			JSONObject jsonobj =new JSONObject(json);    			
				temp=(jsonobj.getJSONObject("weatherinfo")).getString("wind2");
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}       		
       	}
        return temp;    
    }    
    public String getWind3(){    
       	String temp = null;       	
       	if(json!=null&&json.length()>0){
           	try {
    			JSONObject jsonobj =new JSONObject(json);    			
				temp=(jsonobj.getJSONObject("weatherinfo")).getString("wind3");
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}       		
       	}
        return temp;    
    }    
    /**
     * Same reparse-and-read pattern, returning the city field or null.
     */
    public String getCity(){    
       	String temp = null;       	
       	if(json!=null&&json.length()>0){
           	try {
    			JSONObject jsonobj =new JSONObject(json);    			
				temp=(jsonobj.getJSONObject("weatherinfo")).getString("city");
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}       		
       	}
        return temp;    
    }       
}
