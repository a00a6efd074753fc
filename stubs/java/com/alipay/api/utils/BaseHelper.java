// Stand-in for the Alipay secure-pay (MSP) client's BaseHelper (com.alipay.api.utils): the progress dialog.
package com.alipay.api.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class BaseHelper {

	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable, cancelListener);
	}
}
