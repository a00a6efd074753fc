/*
 * Lets the user invite others with a personal code taken from the launching intent. The SMS option
 * opens a messaging app prefilled with the invite text. Two other buttons report an invitation to
 * the server as command 997 with invite_style "2" or "3". The Weibo option authorizes if needed,
 * posts the invite text as a status and only then reports style "4". A response to command 997
 * posts MSG_INVITE_FRIENDS_RESPONSE, shown as a success dialog, while server error 1 shows a
 * failure dialog.
 */
package com.altalix.goodlawyer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.util.LOG;
import com.altalix.goodlawyer.util.WeiboUtils;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class ObtainGreenChannelActivity extends CommonActivity {
	private final int MSG_INVITE_FRIENDS_RESPONSE = 0x010B;
	/**
	 * Read from the "personal_code" extra; null when the launching intent does not carry it.
	 */
	private String personal_code;
	private WeiboUtils mWeiboUtils;
	/**
	 * Request code for the SMS activity; its result is only logged in dealActivityResult.
	 */
	private final int REQUEST_CODE_SEND_INVITE_MESSAGE = 0x0201;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mLocalView = mLayoutInflater.inflate(
				R.layout.activity_obtain_greenchannel, null);
		addContentView(mLocalView);

		setTopTitle(getString(R.string.invite_other_friends));
		setTopLeftBtnText(getString(R.string.back));
		personal_code = getIntent().getStringExtra("personal_code");
		installLocalServiceSupport();
		addOnResponseListener(997,
				this);
		mWeiboUtils = WeiboUtils.getSingleInstance();
	}

	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	public void onMessageInviteClick(View v) {
		String site = GoodLawyerApplication.getSingleInstance().getConfigManager()
				.getmSoftwareUpdateURL();
		// "smsto:" with no number lets the user choose recipients in the messaging app, and the
		// text travels in the "sms_body" extra.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		// invite_message_content takes two format arguments: the software update URL from the
		// config manager and the personal code.
		intent.putExtra(
				"sms_body",
				getString(R.string.invite_message_content, site,
						personal_code));
		startActivityForResult(intent, REQUEST_CODE_SEND_INVITE_MESSAGE);
	}

	@Override
	protected void dealActivityResult(int requestCode, int resultCode,
			Intent data) {
		// SMS invites are never reported to the server; the result is only logged and passed to
		// the superclass.
		LOG.iActivity("code:" + requestCode + ",resultCode" + resultCode);
		super.dealActivityResult(requestCode, resultCode, data);
	}

	public void onQQInviteClick(View v) {
		ClientRequestData clientRequestData = new ClientRequestData();
		clientRequestData
				.setCmdid(997);
		clientRequestData
				.setUserId(((GoodLawyerApplication) getApplication()).getmUserUUID());
		// This button sends style "2", onMicroChannelClick sends "3" and a finished Weibo post
		// sends "4"; the rest of command 997 is the same each time.
		clientRequestData.addParam("invite_style", "2");
		requestServerData(clientRequestData, true, true);
	}

	public void onMicroChannelClick(View v) {
		ClientRequestData clientRequestData = new ClientRequestData();
		clientRequestData
				.setCmdid(997);
		clientRequestData
				.setUserId(((GoodLawyerApplication) getApplication()).getmUserUUID());
		clientRequestData.addParam("invite_style", "3");
		requestServerData(clientRequestData, true, true);
	}

	public void onMicroBlogClick(View v) {
		// Without a valid login the Weibo authorization runs first, and initWeibo2 follows only
		// when it completes with a valid token; errors and cancel do nothing.
		if (!mWeiboUtils.isWeiboLoginValid()) {
			mWeiboUtils.authorize(this, new WeiboAuthListener() {

				@Override
				public void onWeiboException(WeiboException e) {
				}

				@Override
				public void onError(WeiboDialogError e) {
				}

				@Override
				public void onComplete(Bundle values) {
					if (mWeiboUtils.isWeiboAccessValid()) {
						initWeibo2();
					}
				}

				@Override
				public void onCancel() {
				}
			});
		} else {
			initWeibo2();
		}
	}

	/**
	 * Posts the same invite text as the SMS as a Weibo status using the shared access token;
	 * failures are only logged and nothing reaches the server.
	 */
	private void initWeibo2() {
		StatusesAPI mStatusesAPI = new StatusesAPI(
				WeiboUtils.weiboAccessToken.accessToken);
		String site = GoodLawyerApplication.getSingleInstance().getConfigManager()
				.getmSoftwareUpdateURL();
		// The two nulls leave the optional latitude and longitude unset.
		mStatusesAPI.update(
				getString(R.string.invite_message_content, site, personal_code),
				null, null, new RequestListener() {

					@Override
					public void onIOException(IOException e) {
						LOG.iApp(e.getMessage());
					}

					@Override
					public void onError(WeiboException e) {
						LOG.iApp(e.getMessage());
					}

					@Override
					public void onComplete(String response) {
						// The server hears of a Weibo invite only after the status post succeeds.
						ClientRequestData clientRequestData = new ClientRequestData();
						clientRequestData
								.setCmdid(997);
						clientRequestData
								.setUserId(((GoodLawyerApplication) getApplication()).getmUserUUID());
						clientRequestData.addParam("invite_style", "4");
						requestServerData(clientRequestData, true, true);
					}
				});

	}

	@Override
	protected void processUIHandlerMessage(Message msg) {
		switch(msg.what) {
			case MSG_INVITE_FRIENDS_RESPONSE:
				showMessageDialog(getString(R.string.submit_successful));
				break;
		}
	}

	@Override
	protected void dealRemoteServerError(int errCode) {
		switch(errCode) {
			// Only error 1 gets a dialog here; every code still goes to the superclass.
			case 1:
				showMessageDialog(getString(R.string.err_submit_failed));
				break;
		}
		super.dealRemoteServerError(errCode);
	}

	@Override
	protected void dealRemoteServerResponse(ServerResponseData serverResponse) {
		switch (serverResponse.getCmdId()) {
			case 997:
				mHandler.sendEmptyMessage(MSG_INVITE_FRIENDS_RESPONSE);
				break;
		}
		super.dealRemoteServerResponse(serverResponse);
	}
}
