/*
 * Integer option IDs for the secure payment module, each one above the last: base 0, pay 1,
 * install check 2.
 */
package com.alipay.api.constants;

/**
 * 安全支付模块选项标识.
 */
public final class AlixId {
	
	public static final int BASE_ID = 0;	///< 本地识别ID
	public static final int RQF_PAY = BASE_ID + 1;  ///< 支付
	public static final int RQF_INSTALL_CHECK = RQF_PAY + 1; 
}
