package cn.peltevan.yesdk.controllers.utils.phal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses {"ret":...,"data":{...},"msg":"..."}. A body that is not such JSON gives ret 500 and a
 * msg that says why.
 */
public class PhalApiClientParserJson implements PhalApiClientParser {

	@Override
	public PhalApiClientResponse parse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// A missing or non-numeric ret throws and lands below. A missing data or msg becomes
			// "". An object in data comes out as its JSON text.
			return new PhalApiClientResponse(json.getInt("ret"), json.optString("data"), json.optString("msg"));
		} catch (JSONException e) {
			// 500, not 200, so callers that test ret == 200 treat an unreadable body as a failure.
			return new PhalApiClientResponse(500, "", "not a PhalApi response: " + e.getMessage());
		}
	}
}
