/*
 * Builds and sends one PhalApi call. The with* setters return this so calls chain; request() then
 * form-encodes the params, POSTs them and hands the body to the JSON parser. Host and service are
 * plain fields with no checks, so both must be set before request().
 */
package cn.peltevan.yesdk.controllers.utils.phal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * PhalApi client: create().withHost(url).withService(name).withParams(name, value).request()
 * POSTs the params form-encoded to host + "?service=" + service.
 */
public class PhalApiClient {

	private String host;
	private String service;
	/**
	 * The body keeps the order in which params were added; a repeated name replaces the earlier
	 * value.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final PhalApiClientParser parser = new PhalApiClientParserJson();

	public static PhalApiClient create() {
		return new PhalApiClient();
	}

	public PhalApiClient withHost(String host) {
		this.host = host;
		return this;
	}

	public PhalApiClient withService(String service) {
		this.service = service;
		return this;
	}

	/**
	 * A null value is left out of the request.
	 */
	public PhalApiClient withParams(String name, String value) {
		params.put(name, value);
		return this;
	}

	public PhalApiClientResponse request() throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getValue() != null) {
				// Name and value are both URL-encoded in UTF-8, e.g. "uid 1&2" becomes
				// "uid+1%262"; '&' goes only between pairs.
				form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		// service is appended without encoding.
		HttpURLConnection connection = (HttpURLConnection) new URL(host + "?service=" + service).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// HttpURLConnection throws IOException here for a status of 400 or more, so such
			// answers never reach the parser.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return parser.parse(body.toString("UTF-8"));
		} finally {
			// Runs on success and on any throw, releasing the connection.
			connection.disconnect();
		}
	}
}
