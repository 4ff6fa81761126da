/*
 * Volley request that POSTs a string map as form parameters and parses the reply as a JSON array.
 * Volley reads the body from getParams, decodes the bytes in parseNetworkResponse, and passes the
 * array to the listener in deliverResponse.
 */
package com.eldelia.jiujiuyishu.jiujiuAPI;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayPostRequest extends Request<JSONArray> {

	private Response.Listener<JSONArray> mListener;

	private Map<String, String> mMap;

	public JsonArrayPostRequest(String url,
			Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener, Map map) {

		// Method.POST is what makes Volley ask getParams for the form body.
		super(Method.POST, url, errorListener);

		mListener = listener;

		mMap = map;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {

		return mMap;
	}

	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

		Response<JSONArray> result;

		try {

			// The charset comes from the response headers; a failed decode or a body that is not a
			// JSON array becomes a ParseError sent to the error listener rather than a thrown
			// exception.
			String jsonString = new String(response.data,

			HttpHeaderParser.parseCharset(response.headers));

			result = Response.success(

			new JSONArray(jsonString),

			HttpHeaderParser.parseCacheHeaders(response));

		} catch (UnsupportedEncodingException e) {

			result = Response.error(new ParseError(e));

		} catch (JSONException je) {
			result = Response.error(new ParseError(je));

		}

		return result;
	}

	@Override
	protected void deliverResponse(JSONArray response) {

		mListener.onResponse(response);

	}
}
