// Stands in for xUtils 2 (com.lidroid.xutils): request headers and form body parameters.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> headers = new ArrayList<String[]>();
	private final List<String[]> body = new ArrayList<String[]>();

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		body.add(new String[] { name, value });
	}

	public List<String[]> getHeaders() {
		return headers;
	}

	/** The body as application/x-www-form-urlencoded, UTF-8; null when there are no body parameters. */
	public String getFormBody() throws UnsupportedEncodingException {
		if (body.isEmpty())
			return null;
		StringBuilder sb = new StringBuilder();
		for (String[] p : body) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
					.append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
		}
		return sb.toString();
	}
}
