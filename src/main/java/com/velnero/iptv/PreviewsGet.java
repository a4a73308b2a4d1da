/*
 * Returns preview data for a channel id and day, using a value cached through ValidateActivity.tv
 * when present and otherwise fetching it from the server and caching the reply.
 */
package com.velnero.iptv;

public class PreviewsGet {

	public String preview_get(String date,String id,int day){
		
		String url = null;
		String url_day = ValidateActivity.tv.getVideoIntroductions(Integer.parseInt(id), day);
		// A cached value of four characters or fewer counts as absent and is refetched.
		if(url_day != null && url_day.length() > 4){
			url = url_day;
		}else{
			String nameStr =MGplayer.epg+"/admin/previews_get.php?urlid="+id+"&date="+date;
			 url_day = ValidateActivity.tv.sendServerCmd(nameStr);
			 ValidateActivity.tv.setVideoIntroductions(Integer.parseInt(id), day, url_day);
			 url = url_day;
		}
		return url;
		
	}

	public void preview_set(String id,int day,String data){
		
		 ValidateActivity.tv.setVideoIntroductions(Integer.parseInt(id), day, data);
		
		
	}
}
