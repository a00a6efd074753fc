/*
 * Account screen that either tops up the user's balance or pays for one lawyer service, then turns
 * a confirmed payment into a new question or returns the order number to the caller. initData
 * reads the intent and sends the first requests, and every reply comes back through loadFinished,
 * which tells them apart by the request address string. From there it shows the balance, pages the
 * lawyer's history list, builds the seven-day slot table, or moves the payment along. A payment
 * runs pay, setChargeMoney, sendMsg, the server's trade reply, the external payment, onPaySuccess
 * and createQuestion, sharing chargeType, price, charge_money and orderNo. initData must run
 * before initView, because initView reads payment and chargeType.
 */
package com.altalix.goodlawyer.activity.account;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.api.MobileSecurePayer;
import com.alipay.api.utils.BaseHelper;
import com.alipay.api.utils.MobileSecurePayHelper;
import com.alipay.api.utils.ResultChecker;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.activity.consult.AskQuestionActivity;
import com.altalix.goodlawyer.activity.consult.DialogueActivity;
import com.altalix.goodlawyer.activity.lawyer.LawyerDetailDialogListAdapter;
import com.altalix.goodlawyer.activity.lawyer.TimeGridAdapter;
import com.altalix.goodlawyer.activity.lawyer.TimePlanListToDateList;
import com.altalix.goodlawyer.activity.lawyer.TimeSpanItem;
import com.altalix.goodlawyer.common.util.CheckUtil;
import com.altalix.goodlawyer.common.util.LogUtil;
import com.altalix.goodlawyer.common.util.PayUtils;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.dao.QuestionDao;
import com.altalix.goodlawyer.dao.pojo.Question;
import com.altalix.goodlawyer.dao.pojo.QuestionStatus;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.account.AccountLawyerTimeList;
import com.altalix.goodlawyer.msghander.message.account.AccountLawyerTimeSelectRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountLawyerTimeSelectResponse;
import com.altalix.goodlawyer.msghander.message.account.AccountPersonalInfoRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountPersonalInfoResponse;
import com.altalix.goodlawyer.msghander.message.account.AccountResiduePayRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountResiduePayResponse;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCloseInfoSelectRequest;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCloseInfoSelectResponse;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCreateQuestionRequest;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCreateQuestionResponse;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryHistorySelectResponse;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.altalix.goodlawyer.pub.XListView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 账户主页面
 */
public class ResidueActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private TextView mTvTitle;
	private ImageButton button_back;

	private XListView listView;
	private LinearLayout top;
	private TextView tv_residue;
	private LinearLayout edit;
	private LinearLayout charge_pay;
	private TextView charge_pay_des, charge_pay_money;
	private LinearLayout createPhoneQuestion;
	private ImageView img_left_indicator, img_right_indicator;
	private TextView select_time;
	private GridView timeGridView;
	private TextView select_certain_time;;
	private EditText amount;
	private RadioGroup payType;
	private RadioButton rpay;
	private Button payBtn;
	private ProgressDialog mProgress = null;
	/**
	 * Set from the chosen radio tag in pay(): 1, 7 or 8.
	 */
	private int mPayway = -1;
	/**
	 * Amount sent to the server; setChargeMoney overwrites it before every sendMsg call.
	 */
	private Float charge_money = -0.001f;
	private String userId = null;
	/**
	 * True whenever charge_type is not -1; a missing extra reads as 0 and also counts as a
	 * payment, but it shows no item panel.
	 */
	private boolean payment = false;
	private String lawyerId;
	/**
	 * Read from the "charge_type" extra: -1 top-up, 1 lawyer question, 2 phone consultation, 4
	 * e-commerce service.
	 */
	private int chargeType;
	private float price;
	// 日期索引
	private int date_index = 0;
	// 表示本周的每一天
	private ArrayList<Date> mDates = new ArrayList<Date>();

	private TimeGridAdapter mAdapter;

	// key表示每个日期，value表示每个日期对应的时间表
	private LinkedHashMap<Date, ArrayList<TimeSpanItem>> mTimeTable = new LinkedHashMap<Date, ArrayList<TimeSpanItem>>();
	/**
	 * Booked start times from the schedule reply, handed to every TimeGridAdapter built in
	 * reloadTimeTable.
	 */
	private List<AccountLawyerTimeSelectResponse.StartTimeItem> selectDates = new ArrayList<AccountLawyerTimeSelectResponse.StartTimeItem>();
	/**
	 * Server time in milliseconds, parsed from the schedule reply; if parsing fails it is the
	 * device time.
	 */
	private long systemDate;

	private LawyerDetailDialogListAdapter adapter;
	private Handler mHandler;
	private List<AdvisoryCloseInfoSelectResponse.AdvisoryCloseInfoList> mData = new ArrayList<AdvisoryCloseInfoSelectResponse.AdvisoryCloseInfoList>();

	/**
	 * Offset of the next history page; it grows by the number of rows each reply returns and goes
	 * back to 0 on refresh.
	 */
	private int start = 0;
	private int count = 10;
	/** 是否在加载更多操作 */
	private boolean isLoadMore = false;

	private String lawyerName;

	/**
	 * Order number from the latest successful trade reply; onPaySuccess uses it for createQuestion
	 * or for the result intent.
	 */
	private String orderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_pay_activity);
		initData();
		// initData runs first so that chargeType, payment and price are set before this method
		// picks the title and panels.
		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState) {
		mTvTitle = (TextView) findViewById(R.id.header_include_tv_title);
		// A title of 充值 is shown only for -1; any other value, including the default 0, gets 支付.
		if (chargeType == -1)
			mTvTitle.setText("充值");
		else
			mTvTitle.setText("支付");

		button_back = (ImageButton) findViewById(R.id.header_include_imbtn_back);
		button_back.setVisibility(View.VISIBLE);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (XListView) findViewById(R.id.account_pay_list);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);

		View topView = LayoutInflater.from(this).inflate(
				R.layout.account_residue_activity, null);

		top = (LinearLayout) topView
				.findViewById(R.id.account_residue_activity_top);
		tv_residue = (TextView) topView
				.findViewById(R.id.ccount_residue_activity_tv_residue);

		edit = (LinearLayout) topView
				.findViewById(R.id.account_residue_activity_edit);
		amount = (EditText) topView.findViewById(R.id.account_residue_et_amount);

		charge_pay = (LinearLayout) topView.findViewById(R.id.charge_pay);

		charge_pay_des = (TextView) topView.findViewById(R.id.charge_pay_des);
		charge_pay_money = (TextView) topView
				.findViewById(R.id.charge_pay_money);

		createPhoneQuestion = (LinearLayout) topView
				.findViewById(R.id.create_phonequestion_layout);

		img_left_indicator = (ImageView) topView
				.findViewById(R.id.create_phonequestion_select_time_back);
		img_right_indicator = (ImageView) topView
				.findViewById(R.id.create_phonequestion_select_time_go);

		select_time = (TextView) topView
				.findViewById(R.id.create_phonequestion_tv_time);
		timeGridView = (GridView) topView
				.findViewById(R.id.create_phonequestion_select_time);

		select_certain_time = (TextView) topView
				.findViewById(R.id.create_phonequestion_select_certain_time);

		rpay = (RadioButton) topView.findViewById(R.id.account_residue_rpay);

		// Payments hide the balance header and amount field, because the amount comes from price,
		// and show the extra radio option.
		if (payment) {
			top.setVisibility(View.GONE);
			edit.setVisibility(View.GONE);
			rpay.setVisibility(View.VISIBLE);
			if (1 == chargeType) {
				charge_pay.setVisibility(View.VISIBLE);
				charge_pay_des.setText(getString(R.string.lawyer_detail_text));
				charge_pay_money.setText(price + "");
			} else if (2 == chargeType) {
				createPhoneQuestion.setVisibility(View.VISIBLE);
				// For phone consultations the arrows and grid are wired here, before the schedule
				// reply arrives; the grid starts with an empty adapter until sortData fills
				// mDates.
				showCreatePhoneView();
			}else if(4 == chargeType){
				charge_pay.setVisibility(View.VISIBLE);
				charge_pay_des.setText(getString(R.string.ecommerce_service_desc));
				charge_pay_money.setText(price + "");
			}

		}

		payType = (RadioGroup) topView.findViewById(R.id.account_residue_rg_type);
		payBtn = (Button) topView.findViewById(R.id.account_residue_btn_pay);
		payBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pay();
			}
		});
		// The header is added as not selectable, so only history rows trigger the item listener
		// below.
		listView.addHeaderView(topView, null, false);
		adapter = new LawyerDetailDialogListAdapter(this, mData);
		listView.setAdapter(adapter);
		
		mHandler = new Handler();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The advisory id and type are read from the row's own TextViews, not from mData,
				// so the header offset in position does not matter here.
				TextView tvAdvisoryUuid = (TextView)view.findViewById(R.id.lawyer_detail_dialog_advisoryUuid);
				TextView tvType = (TextView)view.findViewById(R.id.lawyer_detail_dialog_questiontype);
				String advisoryUuid = tvAdvisoryUuid.getText().toString();
				String type = tvType.getText().toString();
				Intent intent = new Intent(ResidueActivity.this, DialogueActivity.class);
				intent.putExtra("QUESTION_STATUS", Integer.valueOf(QuestionStatus.READ_ONLY.getValue()));
				intent.putExtra("UUID", advisoryUuid);
				// The type extra is added only when the row shows a non-empty type;
				// Integer.valueOf expects it to hold digits.
				if(type != null && !"".equals(type)){
					intent.putExtra("type", Integer.valueOf(type));
				}
				startActivity(intent);
			}
		});
		
	}

	private void showCreatePhoneView() {
		img_left_indicator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Left and right clamp date_index to the range 0 to mDates.size() - 1; the arrows
				// are also disabled at the ends by updateArrowViewState.
				date_index = date_index == 0 ? 0 : date_index - 1;
				updateArrowViewState();
				reloadTimeTable();
			}
		});
		img_right_indicator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				date_index = date_index == mDates.size() - 1 ? mDates.size() - 1
						: date_index + 1;
				updateArrowViewState();
				reloadTimeTable();
			}
		});

		reloadTimeTable();
		updateArrowViewState();

		timeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TimeSpanItem item = (TimeSpanItem) mAdapter.getItem(position);
				// Only free slots are selectable; tapping an occupied slot leaves the previous
				// choice unchanged.
				if (!item.isOccupied()) {
					Date date = item.getmTime();
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					// The chosen time is shown as year, month and day, each followed by its
					// resource suffix, then HH:mm. createQuestion later strips 年, 月, 日 and the
					// colon back out of this text.
					SimpleDateFormat sdfDateFormat = new SimpleDateFormat(
							"yyyy" + getString(R.string.create_phonequestion_str_year)
									+ "MM"
									+ getString(R.string.create_phonequestion_str_month)
									+ "dd"
									+ getString(R.string.create_phonequestion_str_day)
									+ "HH:mm");
					select_certain_time.setText(sdfDateFormat.format(date));
				}
			}
		});
	}

	/**
	 * 根据日期更新界面内容
	 */
	private void reloadTimeTable() {
		// With no dates yet, an empty adapter keeps the grid valid; this happens before the
		// schedule reply, or when the lawyer has none.
		if (mDates.size() == 0) {
			mAdapter = new TimeGridAdapter(this, null, null, 0);
			timeGridView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} else {
			Date date = mDates.get(date_index);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
			String[] weekNames = getResources().getStringArray(R.array.week_name);
			SimpleDateFormat sdfDateFormat = new SimpleDateFormat(
					"MM" + getString(R.string.create_phonequestion_str_month)
							+ "dd"
							+ getString(R.string.create_phonequestion_str_day)
							+ "(" + weekNames[day_of_week - 1] + ")");
			select_time.setText(sdfDateFormat.format(date));
			mAdapter = null;
			// The old adapter is detached before a new one is built for the selected day's slot
			// list from mTimeTable.
			timeGridView.setAdapter(null);
			mAdapter = new TimeGridAdapter(this, mTimeTable.get(date),
					selectDates, systemDate);
			timeGridView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			updateArrowViewState();
		}
	}
	/**
	 * 判断左右箭头显示
	 */
	private void updateArrowViewState() {
		// An empty date list greys out and disables both arrows.
		if (mDates.size() == 0) {
			img_left_indicator.setEnabled(false);
			img_left_indicator.setSelected(true);
			img_left_indicator
					.setImageResource(R.drawable.create_phonequestion_select_time_back_gray);
			img_right_indicator.setEnabled(false);
			img_right_indicator.setSelected(true);
			img_right_indicator
					.setImageResource(R.drawable.create_phonequestion_select_time_go_gray);
		} else {
			if (date_index == 0) {
				img_left_indicator.setEnabled(false);
				img_left_indicator.setSelected(true);
				img_left_indicator
						.setImageResource(R.drawable.create_phonequestion_select_time_back_gray);
			} else {
				img_left_indicator.setEnabled(true);
				img_left_indicator.setSelected(false);
				img_left_indicator
						.setImageResource(R.drawable.create_phonequestion_select_time_back_green);
			}
			if (date_index == mDates.size() - 1) {
				img_right_indicator.setEnabled(false);
				img_right_indicator.setSelected(true);
				img_right_indicator
						.setImageResource(R.drawable.create_phonequestion_select_time_go_gray);
			} else {
				img_right_indicator.setEnabled(true);
				img_right_indicator.setSelected(false);
				img_right_indicator
						.setImageResource(R.drawable.create_phonequestion_select_time_go_green);
			}
		}
	}

	private void initData() {
		// userInfo comes from BaseActivity; a missing id becomes the empty string, not null.
		userId = userInfo.getString("userId", "");
		Intent intent = this.getIntent();
		chargeType = intent.getIntExtra("charge_type", 0);

		if (chargeType != -1) {
			payment = true;
			// 1--->律师问题
			// 2--->电话咨询
			// 4--->电商服务
			lawyerId = intent.getStringExtra("lawyerid");
			price = intent.getFloatExtra("price", 0);
			lawyerName = intent.getStringExtra("lawyername");

			// Only phone consultations need the lawyer's free times, so only they request the
			// schedule. Its reply fills mDates through sortData.
			if(chargeType == 2){
				registerEvent();
				AccountLawyerTimeSelectRequest request = new AccountLawyerTimeSelectRequest();
				request.setLawyerUuid(lawyerId);
				new MsgSenderUtil().sendDoGet(
						"https://www.server.example/GoServer/account/lawyerTimeSelect/", request);
			}
		}
		// The balance request is sent for every charge type; its reply also starts the first
		// history page load.
		registerEvent();
		AccountPersonalInfoRequest request = new AccountPersonalInfoRequest();
		request.setUserId(userId);
		new MsgSenderUtil().sendDoGet("https://www.server.example/GoServer/account/customerinfoget/", request);
	}

	/**
	 * description: 发送充值请求</p>
	 * 
	 * @param payType
	 *            账户支付方式(0：支付宝，1：银联)
	 * @param type
	 *            帐号类型(0：充值，1：付费)
	 * @param reasonType
	 *            交易类型(1：律师问题，2：电话咨询，3：其他充值)
	 */
	private void sendMsg(int payType, int type, int reasonType) {
		registerEvent();
		// Final so that the confirm-dialog listener below can send the same request later.
		final AccountResiduePayRequest requestMsg = new AccountResiduePayRequest();
		requestMsg.setUserId(userId);
		// Sends the value setChargeMoney left, e.g. 12.34f becomes "12.34".
		requestMsg.setTotalFee(charge_money.toString());
		requestMsg.setPayType(payType);
		requestMsg.setType(type);
		requestMsg.setReasonType(reasonType);

		requestMsg.setSubject(getString(R.string.app_name));
		requestMsg.setBody(getString(R.string.app_name));

		if (payType == 0) {
			new MsgSenderUtil().sendDoGet("https://www.server.example/GoServer/apay/trade/",
					requestMsg);
		} else if (1 == payType) {
			new MsgSenderUtil().sendDoGet("https://www.server.example/GoServer/upay/trade/",
					requestMsg);
		} else if (2 == payType) {
			// Pay type 2 asks for confirmation first. Cancelling sends nothing, so no trade reply
			// and no onPaySuccess follow.
			new AlertDialog.Builder(ResidueActivity.this)
					.setMessage("确认支付?")
					.setNeutralButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							MsgSenderUtil send = new MsgSenderUtil();
							send.sendDoGet("https://www.server.example/GoServer/ppay/trade/",
									requestMsg);
						}

					}).setNegativeButton("取消", null).show();

		}
	}

	/**
	 * 
	 * description: 支付</p>
	 */
	private void pay() {
		Log.i("wjj", "aaaaaaaaaaaaaaaaaaaaa");
		String num = amount.getText().toString().trim();
		// Payments skip the amount check because price sets the amount; top-ups need a non-empty
		// amount field.
		if (payment || (CheckUtil.isNotNull(num) && num.length() >= 1)) {
			// The checked radio button's tag picks the gateway: "1" sends pay type 0, "2" sends 1
			// and "3" sends 2. Any other tag sends nothing.
			String tag = ((RadioButton) payType.findViewById(payType
					.getCheckedRadioButtonId())).getTag().toString();

			int type = 0;
			int reasonType = -1;

			Log.i("wjj", "payment==============" + payment);
			// Payments use account type 1 and a reason equal to chargeType (1, 2 or 4); top-ups
			// keep type 0 and use reason 3.
			if (payment) {
				Log.i("wjj", "chargeType==============" + chargeType);
				if (chargeType == 2) {
					reasonType = 2;
				} else if (chargeType == 1) {
					reasonType = 1;
				}else if(chargeType == 4){
					reasonType = 4;
				}
				type = 1;
				
				// A phone consultation cannot be paid until a free slot has been picked, since
				// createQuestion builds the start time from that text.
				if (chargeType == 2 && (select_certain_time.getText().toString() == null 
						|| "".equals(select_certain_time.getText().toString()))) {
					ToastUtil.showShort(ResidueActivity.this, getString(R.string.create_phonequestion_pay_error));
					return;
				}
				
			} else {
				reasonType = 3;
			}
			Log.i("wjj", "tag==============" + tag);
			if ("1".equals(tag)) {
				mPayway = 1;
				if (setChargeMoney()) {
					sendMsg(0, type, reasonType);
				}
			} else if ("2".equals(tag)) {
				mPayway = 7;
				if (setChargeMoney()) {
					sendMsg(1, type, reasonType);
				}
			} else if ("3".equals(tag)) {
				mPayway = 8;
				if (setChargeMoney()) {
					sendMsg(2, type, reasonType);
				}
			}
		} else {
			ToastUtil.showShort(ResidueActivity.this, "请输入正确的金额");
		}
	}

	/**
	 * description: 计算支付金额</p>
	 * 
	 * @return
	 */
	private boolean setChargeMoney() {
		boolean flag = true;
		try {
			if (payment) {
				// Payments use the intent price exactly as given.
				charge_money = price;
			} else {
				charge_money = Float.valueOf(amount.getText().toString());

				// Top-up amounts are cut, not rounded, to two decimals. For example 12.349 × 100
				// is 1234.9, intValue gives 1234, and dividing by 100 gives 12.34. The result is
				// written back to the field.
				Float bigMoneyFloat = charge_money * 100;
				int bigmoney = bigMoneyFloat.intValue();
				charge_money = (float) (bigmoney) / (float) (100);
				amount.setText(charge_money.toString());
				// Zero, negative, and amounts under 0.01 (which truncate to 0) are rejected.
				if (charge_money <= 0) {
					ToastUtil.showShort(ResidueActivity.this, "金额错误");
					flag = false;
				}
			}
		} catch (Exception e) {
			amount.setText("");
			ToastUtil.showShort(ResidueActivity.this, "金额错误");
			flag = false;
		}
		return flag;
	}

	@Override
	protected void loadFinished(String mType, String mResult) {
		dismissLoading();
		Log.i("wjj", "loadFinished==mType==============" + mType);
		if ("https://www.server.example/GoServer/account/customerinfoget/".equals(mType)) {
			AccountPersonalInfoResponse res = (AccountPersonalInfoResponse) JsonUtils.fromJson(mResult,
					AccountPersonalInfoResponse.class);
			// msg is a field inherited from BaseActivity, reused by several branches for the toast
			// text.
			msg = res.getMsg();
			if ("0".equals(res.getCode())) {
				DecimalFormat df = new DecimalFormat("0.00");
				// The balance is shown with exactly two decimals, e.g. 5 becomes "5.00";
				// onPaySuccess later parses this text to add a top-up.
				tv_residue.setText(df.format(res.getBlance()));
			} else {
				finish();
				ToastUtil.showShort(ResidueActivity.this, msg);
			}
			// The first history page is requested after either outcome of the balance reply.
			loadData(start, count);
		} else if ("https://www.server.example/GoServer/apay/trade/".equals(mType)) {
			AccountResiduePayResponse res = (AccountResiduePayResponse) JsonUtils
					.fromJson(mResult, AccountResiduePayResponse.class);
			if ("0".equals(res.getCode())) {
				orderNo = res.getOrderNo();
				String info = res.getLanchPay();
				// The server's launch string is passed unchanged to the secure-pay client; the
				// result comes back through mPayCallbackHandler.
				alipayPay(info);
			}
		} else if ("https://www.server.example/GoServer/upay/trade/".equals(mType)) {
			AccountResiduePayResponse res = (AccountResiduePayResponse) JsonUtils
					.fromJson(mResult, AccountResiduePayResponse.class);
			if ("0".equals(res.getCode())) {
				orderNo = res.getOrderNo();
				String tn = res.getSerialNo();
				// The serial number is the transaction number for PayUtils; its result arrives
				// through payListener.
				PayUtils.startUpompPay(this, payListener, tn);
			}
		} else if ("https://www.server.example/GoServer/ppay/trade/".equals(mType)) {
			AccountResiduePayResponse res = (AccountResiduePayResponse) JsonUtils
					.fromJson(mResult, AccountResiduePayResponse.class);
			msg = res.getMsg();
			if ("0".equals(res.getCode())) {
				// 线下支付成功，创建问题
				orderNo = res.getOrderNo();
				// This gateway settles on the server, so a code of "0" counts as paid right away,
				// with no external payment step.
				onPaySuccess();
			} else {
				ToastUtil.showShort(ResidueActivity.this, msg);
			}
		} else if("https://www.server.example/GoServer/advisory/createquestionpost/".equals(mType)) {
			AdvisoryCreateQuestionResponse res = (AdvisoryCreateQuestionResponse) JsonUtils.fromJson(mResult, AdvisoryCreateQuestionResponse.class);
			if (!"0".equals(res.getCode())) {
				ToastUtil.showShort(ResidueActivity.this,
						getString(R.string.create_null_question_error));
			} else {
				// On success the screen closes, the question screen opens, and a local Question
				// record is saved in the background.
				finish();
				Intent intent = new Intent(this, AskQuestionActivity.class);
				intent.putExtra("lawyerid", lawyerId);
				intent.putExtra("QUESTION_UUID", res.getQuestionID());
				intent.putExtra("type", chargeType);
				startActivity(intent);
				saveDataToDB save = new saveDataToDB(res.getQuestionID());
				save.execute();
			}
		} else if ("https://www.server.example/GoServer/account/lawyerTimeSelect/".equals(mType)) {
			AccountLawyerTimeSelectResponse res = (AccountLawyerTimeSelectResponse) JsonUtils
					.fromJson(mResult, AccountLawyerTimeSelectResponse.class);
			msg = res.getMsg();
			if ("0".equals(res.getReturnCode())) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
				try {
					// The full timestamp sets systemDate; on a parse failure the current device
					// time is kept instead.
					date = sdf.parse(res.getSystemDate());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				systemDate = date.getTime();
				selectDates = res.getStartTimeList();
				// The raw timestamp string is passed on; sortData reads only its date part.
				sortData(res.getTimeList(), res.getSystemDate());
			} 
		} else if("https://www.server.example/GoServer/advisory/advisoryHistorySelect/".equals(mType)) {
			AdvisoryHistorySelectResponse res = (AdvisoryHistorySelectResponse) JsonUtils
					.fromJson(mResult, AdvisoryHistorySelectResponse.class);
			msg = res.getMsg();
			if ("0".equals(res.getReturnCode())) {
				// start advances before the list changes, so the next load-more asks for the rows
				// after everything received so far.
				start += res.getAdvisoryList().size();
				// isLoadMore, set when the request was sent, decides whether this page replaces or
				// extends mData.
				if (!isLoadMore) {
					mData.clear();
				}
				List<AdvisoryCloseInfoSelectResponse.AdvisoryCloseInfoList> list = new ArrayList<AdvisoryCloseInfoSelectResponse.AdvisoryCloseInfoList>();
				AdvisoryCloseInfoSelectResponse closeInfo = null;
				AdvisoryCloseInfoSelectResponse.AdvisoryCloseInfoList close = null;
				for (AdvisoryHistorySelectResponse.AdvisoryList item : res.getAdvisoryList()) {
					closeInfo = new AdvisoryCloseInfoSelectResponse();
					// AdvisoryCloseInfoList is an inner class, so each row needs an outer
					// AdvisoryCloseInfoSelectResponse instance to construct it.
					close = closeInfo.new AdvisoryCloseInfoList();
					close.setAdvisoryUuid(item.getAdvisoryUuid());
					close.setContent(item.getContent());
					close.setEvaluation(item.getEvaluation());
					close.setScore(item.getScore());
					// The numeric question type becomes text; the row click later parses it back
					// with Integer.valueOf.
					close.setType(item.getQuestionTpye()+"");
					close.setUserName(item.getUserName());
					close.setUserUuid(item.getUserUuid());
					list.add(close);
				}
				mData.addAll(list);
				listView.stopRefresh();
				listView.stopLoadMore();
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.showShort(ResidueActivity.this, msg);
			}
		}
	}

	/**
	 * 
	 * description: 对List<List<日程>>类型数据进行处理，并展示</p>
	 * 
	 * @param timeList
	 */
	private void sortData(List<AccountLawyerTimeList> timeList,
			String systemDate) {
		// Parsing stops after the date, so the time part is ignored and the walk starts at
		// midnight of the server's day. On failure it starts from the current time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date date = new Date();
		try {
			date = sdf.parse(systemDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(date);

		long oneday = 24 * 60 * 60 * 1000;
		// Builds seven consecutive days from the server date. Each day's slots come from
		// TimePlanListToDateList, using a weekday index from 0 (Sunday) to 6 and that day's
		// starting milliseconds.
		for (int i = 0; i < 7; i++) {
			mDates.add(c.getTime());
			// 获取第c.get(Calendar.DAY_OF_WEEK) 天的时间安排
			ArrayList<TimeSpanItem> itemList = new TimePlanListToDateList(this,
					timeList, c.get(Calendar.DAY_OF_WEEK) - 1,
					date.getTime() + i * oneday).getTimeSpanItemList();
			Collections.sort(itemList, new Comparator<TimeSpanItem>() {

				@Override
				public int compare(TimeSpanItem lhs, TimeSpanItem rhs) {
					int retValue = 0;
					long ret = lhs.getmTime().getTime()
							- rhs.getmTime().getTime();
					if (ret > 0) {
						retValue = 1;
					} else if (ret < 0) {
						retValue = -1;
					}
					return retValue;
				}
			});
			// c.getTime() makes a new Date equal to the one added to mDates, so reloadTimeTable
			// finds this list by equality.
			mTimeTable.put(c.getTime(), itemList);
			c.add(Calendar.DATE, 1);
		}
		reloadTimeTable();
	}

	/**
	 * description: 创建问题</p>
	 * 
	 * @param orderNo
	 *            订单号
	 */
	private void createQuestion(String orderNo) {
		registerEvent();
		AdvisoryCreateQuestionRequest request = new AdvisoryCreateQuestionRequest();

		request.setType(chargeType);
		request.setUserId(userId);
		request.setLawyerId(lawyerId);
		request.setOrderNo(orderNo);
		request.setSpeaker(0);

		if (chargeType == 2) {
			// The start time is rebuilt from the shown text by removing 年, 月, 日 and the colon,
			// then adding seconds. For example a time part of 14:30 becomes 1430, then 143000,
			// giving yyyyMMddHHmmss.
			String startTime = select_certain_time.getText().toString()
					.replaceAll("年", "").replaceAll("月", "").replaceAll("日", "")
					.replaceAll(":", "");
			startTime += "00";
			request.setStartTime(startTime);
		}

		new MsgSenderUtil().sendDoPost("https://www.server.example/GoServer/advisory/createquestionpost/",
				request);

	}

	/**
	 * description: 调用支付宝支付程序</p>
	 * 
	 * @param info
	 */
	private void alipayPay(String info) {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(
				ResidueActivity.this);
		// When no secure-pay service is detected, nothing is shown and no callback follows.
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (isMobile_spExist) {
			try {
				MobileSecurePayer msp = new MobileSecurePayer();
				boolean bRet = msp.pay(info, mPayCallbackHandler, 1, this);
				if (bRet) {
					closeProgress();
					// The progress dialog can be cancelled, and cancelling it closes the whole
					// screen.
					mProgress = BaseHelper.showProgress(this, null, "正在支付",
							false, true,
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									ResidueActivity.this.finish();
								}
							});
				}
			} catch (Exception ex) {
				Log.i("SERVICE", ex.getMessage());
				ex.printStackTrace();
				ToastUtil.showShort(this, "支付出现问题！");
			}
		}
	}

	/**
	 * description: 关闭请求提示</p>
	 */
	private void closeProgress() {
		try {
			// mProgress is set to null so that repeated calls do nothing; errors from dismiss are
			// only printed.
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * description: 成功后的方法</p>
	 */
	private void onPaySuccess() {
		Log.i("wjj", "onPaySuccess=====payment======" + payment);
		if (payment) {
			ToastUtil.showShort(ResidueActivity.this,
					getString(R.string.unionpay_pay_success));
			// E-commerce payments (type 4) return the order number to the calling activity as
			// RESULT_OK instead of creating a question.
			if(4 == chargeType){
				Intent intent = new Intent();
				intent.putExtra("orderNo", orderNo);
				setResult(RESULT_OK,intent); 
				finish();
			}else{
				createQuestion(orderNo);
			}
		} else {
			ToastUtil.showShort(ResidueActivity.this,
					getString(R.string.account_residue_success));
			DecimalFormat df = new DecimalFormat("0.00");
			// For a top-up the amount is added to the displayed balance text, e.g. "5.00" plus
			// 12.34 shows "17.34".
			tv_residue.setText(df.format(charge_money
					+ Float.valueOf(tv_residue.getText().toString())));
		}
		if (mPayway != 1
				&& mPayway != 7)
			return;
	}

	/**
	 * description: 失败后的方法</p>
	 */
	private void onPayFail() {
		ToastUtil.showShort(ResidueActivity.this, "支付出现问题！");
	}

	// 银联支付回调
	private PayUtils.onPayListener payListener = new PayUtils.onPayListener() {

		// 支付成功
		@Override
		public void onPaySuccess(int paytype) {
			// The pay type and state code are ignored; both outcomes go to the activity's own
			// handlers.
			ResidueActivity.this.onPaySuccess();
		}

		// 支付失败
		@Override
		public void onPayFail(int paytype, int stateCode) {
			ResidueActivity.this.onPayFail();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mPayCallbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				LogUtil.i(strRet);
				switch (msg.what) {
				// Only message code 1 is handled; any other code is ignored without a toast.
				case 1: {
					closeProgress();
					try {
						String tradeStatus = "resultStatus={";
						// The status is the text between "resultStatus={" and "};memo=". For
						// example "resultStatus={9000};memo=…" yields 9000. If either marker is
						// missing, substring throws and the catch reports failure.
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);

						ResultChecker resultChecker = new ResultChecker(strRet);
						int retVal = resultChecker.checkSign();
						// 验签失败
						if (retVal == 1) {
							onPayFail();
						} else {
							// 验签成功。验签成功后再判断交易状态code
							if (tradeStatus.equals("9000")) {
								onPaySuccess();
							} else {
								onPayFail();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						onPayFail();
					}
					break;
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
				onPayFail();
			}
		};
	};
	
	private void loadData(int start, int count) {
		registerEvent();
		AdvisoryCloseInfoSelectRequest req = new AdvisoryCloseInfoSelectRequest();
		// For top-ups lawyerId is never set, so this request carries null for the lawyer.
		req.setLawyerUuid(lawyerId);
		req.setStart(start);
		req.setCount(count);
		new MsgSenderUtil().sendDoGet("https://www.server.example/GoServer/advisory/advisoryHistorySelect/",req);
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// A refresh restarts paging at offset 0. isLoadMore is cleared so the reply
				// replaces mData instead of appending to it.
				start = 0;
				loadData(start, count);
				isLoadMore = false;
				onLoad();
			}
		});
	}
	
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Load-more reuses the running offset; isLoadMore set to true makes loadFinished
				// append the page.
				loadData(start, count);
				isLoadMore = true;
				onLoad();
			}
		});
	}
	
	private void onLoad() {
		// Shows the current time as HH:mm as the list's last-refresh label.
		listView.setRefreshTime(new SimpleDateFormat("HH:mm",Locale.CHINA).format(new Date()));
	}

	class saveDataToDB extends AsyncTask<Object, Object, String> {

		private String questionId;

		saveDataToDB(String questionId) {
			this.questionId = questionId;
		}

		@Override
		protected String doInBackground(Object... params) {
			// Runs off the main thread and builds the record from the activity's lawyerName,
			// lawyerId and chargeType fields.
			QuestionDao dao = new QuestionDao(ResidueActivity.this);
			Question question = new Question();
			question.setLawyerName(lawyerName);
			question.setLawyerUuid(lawyerId);
			// Falls back to a placeholder customer id when no userId is stored.
			question.setCustomerUuid(userInfo.getString("userId",
					"____USER____NOT____LOGIN____"));
			question.setQuestionType(chargeType + "");
			// New questions are stored as NOT_START under the id the server returned. A failed
			// save is only printed, so the question screen still opens.
			question.setStatus(QuestionStatus.NOT_START.getValue());
			question.setUuid(questionId);
			try {
				dao.save(question);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerEvent calls made before each request.
		unregisterEvent();
	}

}
