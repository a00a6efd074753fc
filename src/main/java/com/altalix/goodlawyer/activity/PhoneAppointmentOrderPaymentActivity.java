/*
 * Drives one payment through two server round-trips. A button click records the payment way and,
 * unless an order number is already cached, asks the server for one. The response handler stores
 * mOrderId (and, for a new booking, mConversationId) and runs pay() on the UI thread. pay() either
 * settles directly with command 19 or goes through the third-party pay screen first. A 19 response
 * posts MSG_PAY_SUCCESS, whose dialog leads to the appointment list.
 */
package com.altalix.goodlawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.data.AccountInfoData;
import com.altalix.goodlawyer.data.LawyerInfo;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.PaymentItem;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 电话预约的下单与支付。新预约（PhoneConsultAppointActivity 传入 time，律师为当前律师）先用 21 下单，
 * 得到 order_id；重新支付（TelephoneAppointmentActivity 传入 isRepay、conversation_id 等）用 41 取回订单号。
 * 余额支付直接用 19 付款；第三方支付先经 TextConsultOrderPayActivity，成功后再用 19 记账。
 */
public class PhoneAppointmentOrderPaymentActivity extends CommonActivity {

	private static final int MSG_PAY_SUCCESS = 0x101;
	private static final int REQUEST_CODE_THIRD_PAY = 0x203;

	/**
	 * Set once in onCreate. It decides which command fetches the order number, whether the phone
	 * field is editable, and which error text a failure shows.
	 */
	private boolean isRepay;
	private String mConversationId;
	/**
	 * Null until the 21 or 41 response arrives. Once it is set, later clicks skip the lookup and
	 * go straight to pay(), so pressing a button again after a failed payment does not place a
	 * second order.
	 */
	private String mOrderId;
	private String mLawyerId;
	private float mPrice;
	private long mTime;
	private EditText mPhoneEdit;
	/**
	 * The way picked by the last click. pay() reads it after the asynchronous order lookup
	 * returns.
	 */
	private int mPayWay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLoginCheck();
		View view = mLayoutInflater.inflate(R.layout.activity_phone_appointment_order_payment, null);
		addContentView(view);
		setTopTitle(getString(R.string.telephone_appointment));
		setTopLeftImageView(getResources().getDrawable(R.drawable.back));

		Intent intent = getIntent();
		isRepay = intent.getBooleanExtra("isRepay", false);
		mTime = intent.getLongExtra("time", 0);
		String lawyerName;
		String phone;
		if (isRepay) {
			mConversationId = intent.getStringExtra("conversation_id");
			lawyerName = intent.getStringExtra("lawyer_name");
			phone = intent.getStringExtra("phone_number");
			mPrice = intent.getFloatExtra("price", 0);
		} else {
			LawyerInfo lawyer = GoodLawyerApplication.getSingleInstance().getCurrentActiveLawyer();
			// A new booking takes the lawyer id, name and price from the current lawyer. Without
			// one, the screen closes at once.
			if (lawyer == null) {
				finish();
				return;
			}
			mLawyerId = lawyer.getUuid();
			lawyerName = lawyer.getmLawyerName();
			mPrice = lawyer.getmPhoneConsultPrice();
			AccountInfoData account = GoodLawyerApplication.getSingleInstance().getLocalAccount();
			phone = account == null ? null : account.getPhoneNumber();
		}
		SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format_time_first_date_second));
		((TextView) view.findViewById(R.id.tv_lawyer_name)).setText(getString(R.string.appoint_lawyer, lawyerName));
		((TextView) view.findViewById(R.id.tv_time)).setText(getString(R.string.appoint_time_format, sdf.format(new Date(mTime))));
		((TextView) view.findViewById(R.id.tv_price)).setText(getString(R.string.appoint_price, mPrice));
		mPhoneEdit = (EditText) view.findViewById(R.id.et_phone);
		mPhoneEdit.setText(phone);
		// On a repay the number belongs to the existing order, so it is locked. For a new booking,
		// whatever is typed is what command 21 sends.
		mPhoneEdit.setEnabled(!isRepay);
		view.findViewById(R.id.btn_pay_account).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startPay(PaymentItem.PAY_WAY_SELF_ACCOUNT);
			}
		});
		view.findViewById(R.id.btn_pay_third).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startPay(PaymentItem.PAY_WAY_THIRD);
			}
		});

		installLocalServiceSupport();
		addOnResponseListener(21, this);
		addOnResponseListener(41, this);
		addOnResponseListener(19, this);
	}

	@Override
	protected void dealLoginCheckCancel() {
		finish();
	}

	/** 先取得订单号（新预约下单，重新支付查订单），再按所选方式付款 */
	private void startPay(int way) {
		mPayWay = way;
		if (mOrderId != null) {
			pay();
			return;
		}
		ClientRequestData data = new ClientRequestData();
		data.setUserId(getmUserUUID());
		if (isRepay) {
			data.setCmdid(41);
			data.addParam("conversation_id", mConversationId);
		} else {
			data.setCmdid(21);
			data.addParam("lawyer_id", mLawyerId);
			data.addParam("appoint_date_time", String.valueOf(mTime));
			data.addParam("appoint_phone_number", mPhoneEdit.getText().toString());
			data.addParam("appoint_price", String.valueOf(mPrice));
		}
		// Nothing more happens here; payment continues from dealRemoteServerResponse when the
		// reply arrives.
		requestServerData(data, true, true);
	}

	private void pay() {
		// For third-party pay, the full price is passed as both price and gold_pay, and the
		// conversation id serves as consultId. Settlement waits for the result in
		// dealActivityResult.
		if (mPayWay == PaymentItem.PAY_WAY_THIRD) {
			Intent intent = new Intent(getBaseContext(), TextConsultOrderPayActivity.class);
			intent.putExtra("price", mPrice);
			intent.putExtra("gold_pay", mPrice);
			intent.putExtra("consultId", mConversationId);
			startActivityForResult(intent, REQUEST_CODE_THIRD_PAY);
		} else {
			payOrder(mPayWay);
		}
	}

	private void payOrder(int way) {
		ArrayList<PaymentItem> items = new ArrayList<PaymentItem>();
		// The settlement body is a one-element JSON list: a single item for the whole price,
		// stamped with the current time and the way actually used.
		items.add(new PaymentItem(getString(R.string.telephone_appointment), System.currentTimeMillis(), way, mPrice));
		ClientRequestData data = new ClientRequestData();
		data.setCmdid(19);
		data.setUserId(getmUserUUID());
		data.addParam("order_id", mOrderId);
		data.setPostJasonContent(Tools.getDefaultGson().toJson(items));
		requestServerData(data, true, true);
	}

	@Override
	protected void dealActivityResult(int requestCode, int resultCode, Intent data) {
		// Settles only when the pay screen returns OK with a positive amount. A cancelled result
		// fails the resultCode test before the intent is read. A missing way extra falls back to
		// Alipay.
		if (requestCode == REQUEST_CODE_THIRD_PAY && resultCode == RESULT_OK && data.getFloatExtra("gold", 0) > 0) {
			payOrder(data.getIntExtra("way", PaymentItem.PAY_WAY_ALIPAY));
		}
	}

	@Override
	protected void dealRemoteServerResponse(ServerResponseData response) {
		if (response.getCmdId() == 21 || response.getCmdId() == 41) {
			// Command 21 returns the new order under order_id, while 41 returns it under
			// trading_record_id; both end up in mOrderId.
			mOrderId = response.getParam(response.getCmdId() == 21 ? "order_id" : "trading_record_id");
			if (response.getCmdId() == 21) {
				mConversationId = response.getParam("conversation_id");
			}
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					pay();
				}
			});
		} else if (response.getCmdId() == 19) {
			mHandler.sendEmptyMessage(MSG_PAY_SUCCESS);
		}
		super.dealRemoteServerResponse(response);
	}

	/**
	 * The message is chosen from state, not from resultCode. A new booking with no order number
	 * yet shows the slot-taken text, while any repay, or any failure after mOrderId is set, shows
	 * the pay-failed text.
	 */
	@Override
	protected void dealRemoteServerError(int resultCode) {
		// 下单（21）失败即时段已被预约，其余为余额不足或订单无效
		showMessageDialog(getString(mOrderId == null && !isRepay ? R.string.err_slot_taken : R.string.err_pay_failed));
	}

	@Override
	protected void processUIHandlerMessage(android.os.Message msg) {
		if (msg.what == MSG_PAY_SUCCESS) {
			showMessageDialog(getString(R.string.pay_successful), null, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// After payment, the user goes to the appointment list and this screen closes,
					// so Back does not lead to a paid order.
					startActivity(new Intent(getBaseContext(), TelephoneAppointmentActivity.class));
					finish();
				}
			});
		}
		super.processUIHandlerMessage(msg);
	}
}
