/*
 * Holds a single constant, a server URL string.
 */
package com.alipay.api.constants;

public class Constant {
	public static final String server_url = "https://msp.alipay.com/x.htm";
}
