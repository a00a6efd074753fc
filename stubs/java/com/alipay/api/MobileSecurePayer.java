// Stand-in for the Alipay secure-pay (MSP) client's MobileSecurePayer (com.alipay.api). Billing is not
// rebuilt and answers unpaid, always: pay hands the callback an "order payment failed" result
// (resultStatus 4000) with no signed result, as the message `what` with the result string as obj.
package com.alipay.api;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		callback.obtainMessage(what, "resultStatus={4000};memo={订单支付失败};result={}").sendToTarget();
		return true;
	}
}
