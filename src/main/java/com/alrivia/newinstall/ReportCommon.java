/*
 * Builds one event report as a form posted over HTTP. The shorter Post overloads pad missing
 * params with empty strings down to the five-argument Post, which runs PostSave on a new thread so
 * the caller does not wait for the network. PostSave sends two form fields, msg_id 30047 and msg,
 * whose value is a JSON text built from the params, the pfID held by DMMLaunchUtility and the
 * device ID.
 */
package com.alrivia.newinstall;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

public class ReportCommon{

	/**
	 * 在新线程中上报事件
	 */
	public static void Post(final String param1, final String param2, final String param3, final String param4, final String param5)
	{
		// Each call starts its own thread and nothing joins it, so the order in which reports
		// arrive is not fixed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PostSave(param1, param2, param3, param4, param5);
			}
		}).start();
	}
	
	public static void PostSave(String param1, String param2, String param3, String param4, String param5){

		ArrayList<FormFieldKeyValuePair> formData = new ArrayList<FormFieldKeyValuePair>();

		FormFieldKeyValuePair msgIdPair = new FormFieldKeyValuePair();
		msgIdPair.setKey("msg_id");
		msgIdPair.setValue(30047);
		formData.add(msgIdPair);
		
		String debugJsonFormat = 
				"{" +
				"\"eventID\":[%d]," +
				"\"param1\":[%s]," +
				"\"param2\":[%s]," +
				"\"param3\":[%s]," +
				"\"param4\":[%s]," +
				"\"param5\":[%s]," +
				"\"pfID\":%d," +
				"\"deviceID\":%s" +
				"}";
		
		int eventID = 81;		
		// Each param becomes a one-element array of its JSON-quoted text. The event ID is always
		// 81 here and is not taken from LaunchEventType. Numbers use ASCII digits in any locale.
		String message = String.format(
				Locale.US,
				debugJsonFormat,
				eventID,
				JSONObject.quote(param1),
				JSONObject.quote(param2),
				JSONObject.quote(param3),
				JSONObject.quote(param4),
				JSONObject.quote(param5),
				DMMLaunchUtility.m_pfID,
				JSONObject.quote(HttpUtility.getDeviceId())
				);
		
		 
		FormFieldKeyValuePair messagePair = new FormFieldKeyValuePair();
		messagePair.setKey("msg");
		messagePair.setValue(message);
		formData.add(messagePair);
		
		 
		// Send failures are only printed, so PostSave returns normally and the report is not
		// retried.
		try {
			HttpUtility.sendHttpPost(DMMLaunchUtility.GetUrl(), formData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void Post(String param1, String param2, String param3, String param4) {
		Post(param1, param2, param3, param4, "");
	}

	public static void Post(String param1, String param2, String param3) {
		Post(param1, param2, param3, "");
	}

	public static void Post(String param1, String param2) {
		Post(param1, param2, "");
	}

	public static void Post(String param1) {
		Post(param1, "");
	}
}
