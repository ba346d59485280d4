// Stands in for xUtils 2's com.lidroid.xutils.exception.HttpException: an I/O error or an HTTP status >= 400.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	/** The HTTP status, or 0 when no answer came. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
