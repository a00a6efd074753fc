// Stand-in for Umeng social's SocializeException (com.umeng.socialize.exception): a failed sign-in.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
	public SocializeException(String msg) {
		super(msg);
	}
}
