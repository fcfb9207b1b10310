/*
 * Wraps a server response with its error code in a ResponseResult; the constructor parses the
 * response text as JSON, printing any parse failure.
 */
package com.pelriria.net;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseResult extends ResponseResult {
	private JSONObject responseData = null;

	public JsonResponseResult(int errorCode, Object response) {
		super(errorCode, response);
		try {
			new JSONObject(response.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
