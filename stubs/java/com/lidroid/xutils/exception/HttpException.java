// Stand-in for xUtils 2 (com.lidroid.xutils) HttpException: an error status or an I/O error of a request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(Throwable cause) {
		super(cause.toString(), cause);
	}

	public HttpException(String msg) {
		super(msg);
	}
}
