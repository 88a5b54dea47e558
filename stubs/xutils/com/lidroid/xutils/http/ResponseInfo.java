// Stands in for xUtils 2 (com.lidroid.xutils): a reply; result is the body as a UTF-8 String.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
