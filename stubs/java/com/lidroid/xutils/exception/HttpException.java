// Stand-in for xUtils 2 (com.lidroid.xutils) HttpException: an error status or an I/O error of a request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(Throwable cause) {
		super(cause.toString(), cause);
	}

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	/** HTTP status of the answer, 0 for an I/O error */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
