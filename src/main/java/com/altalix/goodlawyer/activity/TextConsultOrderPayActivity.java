/*
 * Reads the amount and order id from the intent and offers two payment buttons. The Alipay button
 * hands a short order string to MobileSecurePayer, whose result comes back as a message to
 * mPayHandler. The other button calls PayUtils.startUpompPay with this activity as the listener.
 * Both paths end in onPaySuccess, which returns the amount and way and finishes, or in onPayFail,
 * which keeps the screen open.
 */
package com.altalix.goodlawyer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alipay.api.MobileSecurePayer;
import com.alipay.api.utils.ResultChecker;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.common.util.PayUtils;
import com.altalix.goodlawyer.pub.PaymentItem;

/**
 * 第三方支付：把 gold_pay（订单 consultId 中由第三方支付的金额）交给支付宝或银联。支付成功时返回
 * RESULT_OK，gold 为已付金额，way 为所用的支付方式（PaymentItem.PAY_WAY_*）；未完成时提示后留在本页。
 */
public class TextConsultOrderPayActivity extends CommonActivity implements PayUtils.onPayListener {

	private static final int MSG_ALIPAY_RESULT = 1;
	private float mGoldPay;
	private String mConsultId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = mLayoutInflater.inflate(R.layout.activity_text_consult_order_pay, null);
		addContentView(view);
		setTopTitle(getString(R.string.pay_third));
		setTopLeftImageView(getResources().getDrawable(R.drawable.back));

		Intent intent = getIntent();
		// gold_pay is used when present; otherwise the price extra is used. With neither extra,
		// the amount is 0.
		mGoldPay = intent.getFloatExtra("gold_pay", intent.getFloatExtra("price", 0));
		mConsultId = intent.getStringExtra("consultId");
		((TextView) view.findViewById(R.id.tv_amount)).setText(getString(R.string.pay_amount, mGoldPay));
		view.findViewById(R.id.btn_alipay).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order string carries only the trade number and the total, each wrapped in
				// double quotes and joined by an ampersand.
				String orderInfo = "out_trade_no=\"" + mConsultId + "\"&total_fee=\"" + mGoldPay + "\"";
				new MobileSecurePayer().pay(orderInfo, mPayHandler, MSG_ALIPAY_RESULT, TextConsultOrderPayActivity.this);
			}
		});
		view.findViewById(R.id.btn_upay).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PayUtils.startUpompPay(TextConsultOrderPayActivity.this, TextConsultOrderPayActivity.this, mConsultId);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler mPayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = String.valueOf(msg.obj);
			// 验签通过且状态为 9000 才算支付成功
			if (new ResultChecker(result).checkSign() != ResultChecker.RESULT_CHECK_SIGN_FAILED
					&& result.contains("resultStatus={9000}")) {
				onPaySuccess(PaymentItem.PAY_WAY_ALIPAY);
			} else {
				onPayFail(PaymentItem.PAY_WAY_ALIPAY, PayUtils.STATE_FAIL);
			}
		}
	};

	@Override
	public void onPaySuccess(int paytype) {
		Intent data = new Intent();
		data.putExtra("gold", mGoldPay);
		// Any pay type other than the UPOMP one is reported as Alipay. The caller passes this way
		// straight into its settle request.
		data.putExtra("way", paytype == PayUtils.PAY_TYPE_UPOMP ? PaymentItem.PAY_WAY_UPAY : PaymentItem.PAY_WAY_ALIPAY);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onPayFail(int paytype, int stateCode) {
		// Failure only shows a dialog and sets no result. The caller therefore learns nothing
		// until the user pays again or leaves.
		showMessageDialog(getString(R.string.pay_not_finished));
	}
}
