/*
 * Shows the signed-in user's nickname, birthday and sex from the application's local account, and
 * lets the user edit and save them. The top-right button switches between a read-only view and an
 * edit mode, tracked by flag. Birthday and sex choices are added as parameters to one shared
 * request object, and saving sends that request as command 16 together with the nickname. If any
 * of the three local values is missing, the same request object is sent as command 999 once the
 * service connection reports connected. Server replies and errors are posted to mHandler and
 * handled in processUIHandlerMessage, which updates the views and the stored account.
 */
package com.altalix.goodlawyer.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.data.AccountInfoData;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.service.ServiceConnectionHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PersonalDataInputActivity extends CommonActivity {
	
	private Button button1 ;
	private Button button2 ;
	private EditText mNickName ;
	private TextView  mBirthday ;
	/**
	 * Edit state: 0 means read-only with an "edit" label, 1 means editable with a "save" label;
	 * onRightBtnClick toggles between them.
	 */
	private int flag = 0 ;
	/**
	 * Sex codes exchanged with the server as "user_sex" and kept in AccountInfoData; any other
	 * value selects neither button.
	 */
	private final String MAN = "2";
	private final String WOMAN = "1";
	
	/**
	 * what codes posted to mHandler by the two server callbacks below.
	 */
	private final int MSG_SUBMIT_PERSONAL_INFO_RESPONSE = 259;
	private final int MSG_GET_USER_INFO_INFO_RESPONSE = 260;
	private final int MSG_REQUEST_FAILED = 261;
	
	/**
	 * Reused for every request, so the birthday and sex parameters added by the pickers stay on it
	 * until the next save. Its command id also tells the failure branch which request failed.
	 */
	ClientRequestData request = new ClientRequestData();
	
	/**
	 * Replaced in onCreate by the application's local account; every edit and server reply is
	 * written to this object and stored back.
	 */
	AccountInfoData accountInfoData = new AccountInfoData();
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View mLocalView = mLayoutInflater.inflate(R.layout.activity_personaldata_input, null);
		addContentView(mLocalView);
		
		setTopRightBtnText(getString(R.string.str_edit));
		setTopTitle(getString(R.string.inputdata));
		setTopLeftImageView(getResources().getDrawable(R.drawable.back));
		
		mNickName = (EditText) findViewById(R.id.inputnickname);
		mBirthday = (TextView) findViewById(R.id.inputbirthday);
		button1 = (Button) findViewById(R.id.setmale);
		button2 = (Button) findViewById(R.id.setfemale);
		
		// Views start read-only and are made editable only by the first top-right click.
		mNickName.setFocusable(false);
		mBirthday.setClickable(false);
		button1.setClickable(false);
		button2.setClickable(false);
		
		accountInfoData = GoodLawyerApplication.getSingleInstance().getLocalAccount();
		
		//如果首次显示，数据为空
		if (accountInfoData.getUserNickName() != null) {
			mNickName.setText(accountInfoData.getUserNickName());
		}
		// Shown as yyyy-MM-dd; with no stored birthday the text reads "未知" instead.
		if (accountInfoData.getBirthday() != null) {
			SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTime(accountInfoData.getBirthday());
			mBirthday.setText(df1.format(calendar1.getTime()));
		} else {
			mBirthday.setText("未知");
		}
		if (accountInfoData.getSex() != null) {
			if (accountInfoData.getSex().equals(MAN)) {
				button1.setTextColor(getResources().getColor(R.color.blue));
			} else if (accountInfoData.getSex().equals(WOMAN)){
				button2.setTextColor(getResources().getColor(R.color.blue));
			}
		}
		
		// Subscribes this screen to responses for the save (16) and fetch (999) commands.
		addOnResponseListener(16, this);
		addOnResponseListener(999, this);
		
		//如果数据不全, 则获取用户数据
		installLocalServiceSupport(new ServiceConnectionHandler() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				//如果首次显示，数据为空
				if (accountInfoData.getUserNickName() == null || accountInfoData.getBirthday() == null
						|| accountInfoData.getSex() == null) {
					//需要获取数据
					request.setCmdid(999);
					// Only sent when a local field is null, so a complete local account causes no
					// network fetch.
					request.setUserId(((GoodLawyerApplication) getApplication()).getmUserUUID());
					requestServerData(request, true, true);
				}
			}
		});
	}
	
	public void onSetBirthdayClick(View view) {
		Calendar calendar = Calendar.getInstance();
		
		if (accountInfoData.getBirthday() != null) {
			calendar.setTime(accountInfoData.getBirthday());
		} else {
			// Calendar months are zero-based, so this default opens the picker on 1 February 1980.
			calendar.set(1980, 1, 1);
		}
	
		DatePickerDialog.OnDateSetListener listen = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Starts from the current moment, so the chosen date keeps the current time of day
				// in its timestamp.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateDate(calendar );
			}
		};
		new DatePickerDialog(PersonalDataInputActivity.this, listen, calendar.get(Calendar.YEAR),
			calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	 /**
	  * Shows the picked date and stores it as epoch milliseconds in decimal, e.g. one second after
	  * 1970-01-01 UTC becomes "1000". The value is only sent on the next save.
	  */
	 private void updateDate(Calendar calendar) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		mBirthday.setText(df.format(calendar.getTime()));
			
		//Date类型转换为String
		Date birthday = calendar.getTime();
        long lBirthday = birthday.getTime();
        String sBirthday = String.valueOf(lBirthday);
		request.addParam("birthday", sBirthday);
		accountInfoData.setBirthday(birthday);
	 }
	
	public	void onMaleClick(View view) {
		button1.setTextColor(getResources().getColor(R.color.blue));
		button2.setTextColor(getResources().getColor(R.color.gray));
		// Same code as MAN; the server receives it only when the user next saves.
		request.addParam("user_sex", "2");
		accountInfoData.setSex(MAN);
	}
	public	void onFemaleClick(View view) {
		button1.setTextColor(getResources().getColor(R.color.gray));
		button2.setTextColor(getResources().getColor(R.color.blue));
		request.addParam("user_sex", "1");
		accountInfoData.setSex(WOMAN);
	}

	@Override
	public void onRightBtnClick(View view) {
		// First click unlocks the fields and relabels the button; the next click validates and
		// saves.
		if (flag == 0) {
			mNickName.setEnabled(true);
			mNickName.setFocusable(true);
			mNickName.setFocusableInTouchMode(true);
			mBirthday.setClickable(true);
			button1.setClickable(true);
			button2.setClickable(true);
			setTopRightBtnText(getString(R.string.save));
			flag = 1;
		} else if (flag == 1) {
			
			if (isInValidate(mNickName.getText().toString())) {
				showMessageDialog(getString(R.string.err_nickname_null));
			} else if (isInValidate(mBirthday.getText().toString())) {
				showMessageDialog(getString(R.string.err_birthday_null));
			} else if (isInValidate(mBirthday.getText().toString())) {
				showMessageDialog(getString(R.string.err_birthday_null));
			} else {
				// The request now carries the nickname plus any birthday and sex chosen since the
				// last save.
				request.setCmdid(16);
				request.setUserId(((GoodLawyerApplication) getApplication()).getmUserUUID());
				request.addParam("nick_name", mNickName.getText().toString());
				request.setRequestId(requestId);
				//发送请求到服务器
				requestServerData(request, true, true);
						
				// The local account is stored right away, before the server replies; a failure is
				// only reported in a dialog.
				accountInfoData.setUserNickName(mNickName.getText().toString());
				GoodLawyerApplication.getSingleInstance().setLocalAccount(accountInfoData);
				
				//设置不可编辑状态
				mNickName.setFocusable(false);
				// Locks the fields again and returns to the read-only state, so the next click
				// re-enters edit mode.
				mBirthday.setClickable(false);
				button1.setClickable(false);
				button2.setClickable(false);
				setTopRightBtnText(getString(R.string.str_edit));
				flag = 0;
			}
		}
	}

	@Override
	protected void dealRemoteServerError(int errorCode) {
		// A failed save or fetch is shown through mHandler too.
		mHandler.sendEmptyMessage(MSG_REQUEST_FAILED);
	}

	@Override
	protected void dealRemoteServerResponse(ServerResponseData responseData) {
		// Only commands 16 and 999 are forwarded; the fetch reply travels as the message object so
		// the handler can read its parameters.
		if (responseData.getCmdId() == 16) {
			mHandler.sendEmptyMessage(MSG_SUBMIT_PERSONAL_INFO_RESPONSE);
		} else if (responseData.getCmdId() == 999) {
			Message msg = mHandler.obtainMessage(MSG_GET_USER_INFO_INFO_RESPONSE,
                     responseData);
			mHandler.sendMessage(msg);
		}
	    // Called after the message is posted, for whatever shared handling the base class does.
	    super.dealRemoteServerResponse(responseData);
	}
	
	@Override
	protected void processUIHandlerMessage(Message msg) {
		switch(msg.what) {
		case MSG_SUBMIT_PERSONAL_INFO_RESPONSE:
			showMessageDialog(getString(R.string.save_successful));
			break;
		case MSG_REQUEST_FAILED:
			// The shared request holds the command that failed: 16 (save) or 999 (fetch).
			showMessageDialog(getString(request.getCmdid() == 16 ? R.string.err_submit_failed
					: R.string.get_user_part_info_failed));
			break;
		case MSG_GET_USER_INFO_INFO_RESPONSE:
			ServerResponseData responseData = (ServerResponseData) msg.obj;
			mNickName.setText(responseData.getParam("nick_name"));
			//时间戳转为Date
			String sBirthday = responseData.getParam("birthday");
			Date dBirthday = null;
			// The birthday parameter is read as epoch milliseconds and shown in the device's
			// default time zone. A missing or empty value leaves the field text unchanged but
			// still sets dBirthday to null.
			if (sBirthday != null && sBirthday.length() > 0) {
				long lBirthday = Long.parseLong(sBirthday);
				dBirthday = new Date();
				dBirthday.setTime(lBirthday);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(dBirthday);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				mBirthday.setText(df.format(calendar.getTime()));
			}
			// A sex code other than "1" or "2" leaves both button colors unchanged.
			if(MAN.equals(responseData.getParam("user_sex"))) {
				button1.setTextColor(getResources().getColor(R.color.blue));
				button2.setTextColor(getResources().getColor(R.color.gray));
			} else if(WOMAN.equals(responseData.getParam("user_sex"))){
				button1.setTextColor(getResources().getColor(R.color.gray));
				button2.setTextColor(getResources().getColor(R.color.blue));
			}
			// Server values replace the local nickname, birthday and sex, including nulls, and the
			// account is stored in the application.
			accountInfoData.setUserNickName(responseData.getParam("nick_name"));
			accountInfoData.setBirthday(dBirthday);
			accountInfoData.setSex(responseData.getParam("user_sex"));
			GoodLawyerApplication.getSingleInstance().setLocalAccount(accountInfoData);
			showMessageDialog(getString(R.string.get_user_part_info_successful));
			break;
		default:
			break;
		}
	}
}
