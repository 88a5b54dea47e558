/*
 * Each method parses the whole response again and reads the nested object "result": resultCode as
 * an int, or message as a string. Malformed JSON or a missing key throws.
 */
package cn.com.veldevo.utils;

import org.json.JSONObject;

public class HandleDataUtil {

	public static int getResultCode(String result) throws Exception {
		JSONObject json = new JSONObject(result);
		json = json.getJSONObject("result");
		int code = json.getInt("resultCode");
		return code;
	}
	public static String getResultMessage(String result) throws Exception {
		JSONObject json = new JSONObject(result);
		json = json.getJSONObject("result");
		String message = json.getString("message");
		return message;
	}
	
}
