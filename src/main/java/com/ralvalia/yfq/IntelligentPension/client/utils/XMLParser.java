/*
 * Pulls values out of XML replies with an XmlPullParser. Two methods return the text of a single
 * element, and parser() reads the one Response block in an SMS reply into SmsXMLObj records. Each
 * method catches every exception and returns whatever it had gathered up to that point.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser {
	/**
	 * Holds the fields of one Response block. Any element that is missing keeps its default of 0
	 * or "".
	 */
	public static class SmsXMLObj{
		public int result = 0;
		public String mobile = "";
		public String code = "";
		public String error = "";
	}
	
	/**
	 * Returns the text of the last <string> or <int> element in the document. It returns "" if
	 * there is none. After an exception it returns the value read before the failure.
	 */
	public static String parserTmpData(String xmlStr) {
		String enAddress = "";
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xmlStr));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if ("string".equals(name)) {
						enAddress = parser.nextText();
					} else if("int".equals(name)){
						enAddress = parser.nextText();
					}
				// The START_TAG case falls through into default, which only breaks, so the loop
				// goes on to parser.next().
				default:
					break;
				}
				eventType = parser.next();
			}
			return enAddress;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enAddress;
	}
	
	
	
	/**
	 * Works like parserTmpData but looks only at <string> elements, so the text of the last one
	 * wins.
	 */
	public static String parserOldManData(String xmlStr) {
		String enAddress = "";
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xmlStr));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if ("string".equals(name)) {
						enAddress = parser.nextText();
					}
				default:
					break;
				}
				eventType = parser.next();
			}
			return enAddress;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enAddress;
	}
	
	/**
	 * Returns null if the work fails before START_DOCUMENT is reached, for example when getStr
	 * throws.
	 */
	public static List<SmsXMLObj> parser(String xmlStr) {
		List<SmsXMLObj> smsList = null;
		SmsXMLObj smsObj = null;
		try {
			// Keeps only the text from the first "<Response>" up to "</Response>" and re-appends
			// the closing tag; a reply without either marker gives null.
			xmlStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + getStr(xmlStr,"<Response>","</Response>");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader (xmlStr));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				// The list is created here, so it exists only after the parser has started reading
				// the input.
				case XmlPullParser.START_DOCUMENT:
					smsList = new ArrayList<SmsXMLObj>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// Field tags are stored only after a Response has opened. Tags that come
					// before it are skipped because smsObj is still null.
					if ("Response".equals(name)) {
						smsObj = new SmsXMLObj();
					} else if ("Result".equals(name)) {
						if(null != smsObj){
							// A non-numeric Result makes parseInt throw. The catch then returns
							// the list without this record.
							smsObj.result = Integer.parseInt(parser.nextText());
						}
					} else if ("mobile".equals(name)) {
						if(null != smsObj){
							smsObj.mobile = parser.nextText();
						}
					} else if ("code".equals(name)) {
						if(null != smsObj){
							smsObj.code = parser.nextText();
						}
					}else if("error".equals(name)){
						if(null != smsObj){
							smsObj.error = parser.nextText();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String name1 = parser.getName();
					if ("Response".equals(name1)) {
						// getStr leaves exactly one closing Response tag in the input, so the list
						// holds at most one record.
						smsList.add(smsObj);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return smsList;
	}
	
	/**
	 * Cuts from the first start marker, inclusive, up to the first end marker, exclusive, and then
	 * re-appends the end marker. For example, "x<Response><a/></Response>y" gives
	 * "<Response><a/></Response>". If either marker is missing, or the end comes before the start,
	 * substring throws.
	 */
	public static String getStr(String body,String start,String end){
		String str = body.substring(body.indexOf(start), body.indexOf(end));
		return str + end;
	}
	
}
