// Stand-in for the Alipay secure-pay (MSP) client's ResultChecker (com.alipay.api.utils). No result here
// carries Alipay's signature, so the check always fails (RESULT_CHECK_SIGN_FAILED): billing answers unpaid.
package com.alipay.api.utils;

public class ResultChecker {
	public static final int RESULT_CHECK_SIGN_FAILED = 1;

	public ResultChecker(String content) {
	}

	public int checkSign() {
		return RESULT_CHECK_SIGN_FAILED;
	}
}
