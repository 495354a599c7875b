// Stand-in for the REST client library's com.api.http.client.RestBundle, which is not served here.
// Only what the app uses: the parsed answer of one request. jsonObject holds the answer's object
// (an empty one when the answer is an array or not JSON) plus "StatusCode", the HTTP status;
// jsonArray holds the answer when it is a JSON array.
package com.api.http.client;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestBundle {
	public JSONObject jsonObject;
	public JSONArray jsonArray;

	public RestBundle(int statusCode, String body) throws JSONException {
		String text = body == null ? "" : body.trim();
		jsonObject = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
		jsonArray = text.startsWith("[") ? new JSONArray(text) : null;
		jsonObject.put("StatusCode", statusCode);
	}
}
