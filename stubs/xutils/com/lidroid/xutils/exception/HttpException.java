// Stands in for xUtils 2 (com.lidroid.xutils): a failed HTTP request (no connection, timeout, HTTP status >= 400).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
