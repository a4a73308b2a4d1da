package com.velnero.iptv;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Wowplayer {

	String stream = null;
	String type = null;
	String ip = null;

	public ArrayList<String> urlArray = new ArrayList<String>();
	public ArrayList<Integer> countArray = new ArrayList<Integer>();
	public ArrayList<String> timeArray = new ArrayList<String>();
	public ArrayList<String> statusArray = new ArrayList<String>();

	public String getWowplayer(String wow) {
		if (!wow.startsWith("wow://")) {
			return null;
		}
		String[] cmds = wow.split("\\?");
		if (cmds.length < 2)
			return null;

		System.out.println("cmds[0] = " + cmds[0]);
		String[] urls = cmds[0].split("/");
		if (urls.length < 4)
			return null;

		System.out.println("urls[1] = " + urls[1]);
		ip = urls[2];
		stream = urls[3];

		System.out.println("cmds[1] = " + cmds[1]);
		String[] types = cmds[1].split("=");
		if (types.length < 2)
			return null;

		if (types[0].equals("type")) {
			type = types[1];
		} else {
			return null;
		}
		
		String serverInfo = null; 	
		
        // Makes up to ten attempts and stops at the first non-empty reply.
        for (int ii = 0 ; ii < 10 ; ii++) {
        	serverInfo = ValidateActivity.tv.sendServerCmd(
    				"http://" + ip + "/loadbalancer?serverInfoXML");
        	if (serverInfo != null && serverInfo.length() > 0)
        		break;
        }
        
		if (null == serverInfo || serverInfo.length() <= 0) {
			return null;
		}

		InputStream inputStream = new ByteArrayInputStream(serverInfo.getBytes());
		// Cleared before parsing so that servers from an earlier call are not mixed into this
		// result.
		urlArray.clear();
		countArray.clear();
		timeArray.clear();
		statusArray.clear();

		// 生成解析对象
		XMLContentHandler xmlHandler = new XMLContentHandler();
		// Parse errors are only printed, so getUrl still uses whatever entries were collected
		// before the failure.
		try {
			// 取得SAXParserFactory实例
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities from the server response
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
				// feature not supported by this parser
			}
			// 从SAXParserFactory实例中获取SAXParser
			SAXParser parser = factory.newSAXParser();
			// 解析xml
			parser.parse(inputStream, xmlHandler);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		
		ValidateActivity.tv.sleep(300);
		String url = getUrl();
		if (url == null)
			return null;
	
		
		// Type matching is exact and case-sensitive, and any other value gives null.
		if (type != null && type.equals("hls")) {
			return "http://" + url + ":1935" + "/liveedge/" + stream + "/playlist.m3u8?uidgemini=" + ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds));
		} else if (type != null && type.equals("rtsp")) {
			return "rtsp://" + url + ":1935" + "/liveedge/" + stream + "?uidgemini=" + ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds));
		} else if (type != null && type.equals("rtmp")) {
			return "rtmp://" + url + ":1935" + "/liveedge/" + stream + "?uidgemini=" + ValidateActivity.tv.key(String.valueOf(ValidateActivity.tv.seconds));
		} else
			return null;
	}

	/**
	 * preTag holds the latest start tag and is reset at each end tag, so text that follows a
	 * closing tag is not recorded. Text under connectCount that is not a number makes
	 * Integer.valueOf throw, and that exception is not caught in getWowplayer.
	 */
	public class XMLContentHandler extends DefaultHandler {
		public String url;
		private static final String TAG = "XMLContentHandler";
		private String preTag;

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// 取出标签里包含的内容，注意回车也作为内容被取出，即 ch=[\r\n,\r\n\r,\r\n]
			String content = new String(ch, start, length);
			Log.i(TAG, "characters:" + content);

			if ("redirect".equals(preTag)) {
				urlArray.add(content);
			} else if ("status".equals(preTag)) {
				statusArray.add(content);
			} else if ("connectCount".equals(preTag)) {
				countArray.add(Integer.valueOf(content));
			}
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
			Log.i(TAG, "endDocument");
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			preTag = null;
			Log.i(TAG, localName + "endElement");
		}

		@Override
		public void startDocument() throws SAXException {
			Log.i(TAG, "startDocument");
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			preTag = qName;
			Log.i(TAG, "startElement:" + localName);
		}

	}
	
	/**
	 * Walks the three lists by shared index, so countArray and statusArray must be at least as
	 * long as urlArray. The strict comparison keeps the earlier entry on ties, and counts of
	 * 100000 or more are never picked. Example: counts 5, 3 and 2 with statuses RUNNING, STOPPED
	 * and RUNNING give the third url.
	 */
	public String getUrl() {
		int timeleast = 100000;
		String url = null;

		for (int ii = 0 ; ii < urlArray.size() ; ii++) {
			if (countArray.get(ii) < timeleast && statusArray.get(ii).equals("RUNNING")) {
				timeleast = countArray.get(ii);
				url = urlArray.get(ii);
				System.out.println("time:" + String.valueOf(countArray.get(ii))
						+ " url:" + urlArray.get(ii));
			}
		}
		
		return url;
	}	
}
