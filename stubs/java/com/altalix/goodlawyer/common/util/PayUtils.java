// Stand-in for the app's UnionPay (UPOMP) payment helper, whose plugin is not here. Billing is not rebuilt
// and answers unpaid, always: every payment ends in onPayFail.
package com.altalix.goodlawyer.common.util;

import android.app.Activity;

public class PayUtils {
	/** 银联支付 */
	public static final int PAY_TYPE_UPOMP = 2;
	/** 支付失败 */
	public static final int STATE_FAIL = -1;

	public interface onPayListener {
		void onPaySuccess(int paytype);

		void onPayFail(int paytype, int stateCode);
	}

	/** 用流水号 tn 调起银联支付 */
	public static void startUpompPay(Activity activity, onPayListener listener, String tn) {
		listener.onPayFail(PAY_TYPE_UPOMP, STATE_FAIL);
	}
}
