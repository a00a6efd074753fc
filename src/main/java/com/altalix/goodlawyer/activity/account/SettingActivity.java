/*
 * Settings screen for three push-notification tag switches. On each resume it registers for events
 * and queries the current tags, using the push user and channel ids stored in userInfo; onPause
 * unregisters. A successful query ticks each box whose tag is "0", attaches listeners that map
 * each box to a tag id and call settag or deletetag, and only then makes the boxes clickable.
 * Answers to set and delete only close the loading dialog.
 */
package com.altalix.goodlawyer.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.account.PushMsgRequest;
import com.altalix.goodlawyer.msghander.message.account.PushMsgResponse;
import com.altalix.goodlawyer.pub.JsonUtils;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {

	private ImageButton button_back;
	private TextView mTvTitle;
	private RelativeLayout grade;
	private CheckBox cb_knowledge;
	private CheckBox cb_custom;
	private CheckBox cb_plan;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setting_activity);
		setLoadingCancelable(false);
		initView(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerEvent();
		// Runs on every resume, so returning to this screen queries the tags again.
		loadData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with registerEvent in onResume, so each visible period has exactly one
		// registration.
		unregisterEvent();
	}
	
	private void loadData() {
		loading();
		PushMsgRequest requestMsg = new PushMsgRequest();
		requestMsg.setReceive("0");
		// An empty string is sent when no push ids are stored.
		requestMsg.setPushUserid(userInfo.getString("PUSH_MSG_USER_ID", ""));
		requestMsg.setPushChannelid(userInfo.getString("PUSH_MSG_CHANNEL_ID", ""));
		new MsgSenderUtil().sendDoGet("https://www.service.example/GoServer/pushmsg/queryusertag/", requestMsg);
	}
	
	private void initView(Bundle savedInstanceState) {
		mTvTitle = (TextView) findViewById(R.id.header_include_tv_title);
		mTvTitle.setText("设置");
		button_back = (ImageButton) findViewById(R.id.header_include_imbtn_back);
		button_back.setVisibility(View.VISIBLE);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cb_knowledge = (CheckBox) findViewById(R.id.account_setting_activity_cb_knowledge);
		cb_custom = (CheckBox) findViewById(R.id.account_setting_activity_cb_custom);
		cb_plan = (CheckBox) findViewById(R.id.account_setting_activity_cb_plan);
		// 推送设置查询完成前不可操作
		cb_knowledge.setClickable(false);
		cb_custom.setClickable(false);
		cb_plan.setClickable(false);
		grade=(RelativeLayout) findViewById(R.id.account_setting_grade);
		grade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
	}
	
	/**
	 * Adds a push tag. The request runs in the background and the loading dialog stays until its
	 * answer; loadFinished doesn't check the result, so the box keeps the user's choice.
	 */
	private void settag(String tag) {
		loading();
		PushMsgRequest requestMsg = new PushMsgRequest();
		requestMsg.setTag(tag);
		requestMsg.setReceive("0");
		requestMsg.setPushUserid(userInfo.getString("PUSH_MSG_USER_ID", ""));
		requestMsg.setPushChannelid(userInfo.getString("PUSH_MSG_CHANNEL_ID", ""));
		new MsgSenderUtil().sendDoGet("https://www.service.example/GoServer/pushmsg/settag/", requestMsg);
	}
	
	/**
	 * Mirrors settag but calls the deletetag endpoint; the same receive flag and push ids are sent
	 * with it.
	 */
	private void deletetag(String tag) {
		loading();
		PushMsgRequest requestMsg = new PushMsgRequest();
		requestMsg.setTag(tag);
		requestMsg.setReceive("0");
		requestMsg.setPushUserid(userInfo.getString("PUSH_MSG_USER_ID", ""));
		requestMsg.setPushChannelid(userInfo.getString("PUSH_MSG_CHANNEL_ID", ""));
		new MsgSenderUtil().sendDoGet("https://www.service.example/GoServer/pushmsg/deletetag/", requestMsg);
	}
	
	@Override
	protected void loadFinished(String mType, String mResult) {
		// The base handler runs first for every response; the tag-specific handling below then
		// goes by the endpoint in mType.
		super.loadFinished(mType, mResult);
		if ("https://www.service.example/GoServer/pushmsg/settag/".equals(mType)
				|| "https://www.service.example/GoServer/pushmsg/deletetag/".equals(mType)) {
			dismissLoading();
		}
		if ("https://www.service.example/GoServer/pushmsg/queryusertag/".equals(mType)) {
			// With a non-"0" code the switches stay unclickable.
			dismissLoading();
			PushMsgResponse response = (PushMsgResponse) JsonUtils.fromJson(mResult, PushMsgResponse.class);
			String code = response.getCode();
			if ("0".equals(code)) {
				String noticetag = response.getNoticetag();
				String newstag = response.getNewstag();
				String systag = response.getSystag();
				// Only the value "0" ticks a box; any other value leaves it as it already is.
				if ("0".equals(noticetag)) {
					cb_custom.setChecked(true);
				}
				if ("0".equals(newstag)) {
					cb_knowledge.setChecked(true);
				}
				if ("0".equals(systag)) {
					cb_plan.setChecked(true);
				}
				// Listeners are attached after the boxes are ticked, so the first ticking on this
				// load does not send settag requests.
				cb_knowledge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							// Tag ids per box: knowledge uses "1" (matching newstag), custom uses
							// "0" (noticetag) and plan uses "2" (systag).
							settag("1");
						}else {
							deletetag("1");
						}
					}
				});
				cb_custom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							settag("0");
						}else {
							deletetag("0");
						}
					}
				});
				cb_plan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							settag("2");
						}else {
							deletetag("2");
						}
					}
				});
				
				// The boxes are enabled last, once their listeners are in place.
				cb_knowledge.setClickable(true);
				cb_custom.setClickable(true);
				cb_plan.setClickable(true);
			}
		} 
	}
	
	
}
