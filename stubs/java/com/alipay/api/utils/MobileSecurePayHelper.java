// Stand-in for the Alipay secure-pay (MSP) client's MobileSecurePayHelper (com.alipay.api.utils): the
// stand-in payer counts as installed, so no plugin is offered for install.
package com.alipay.api.utils;

import android.content.Context;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Context context) {
	}

	public boolean detectMobile_sp() {
		return true;
	}
}
