// Stands in for xUtils 2's com.lidroid.xutils.exception.HttpException: an I/O error or an HTTP status >= 400.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
