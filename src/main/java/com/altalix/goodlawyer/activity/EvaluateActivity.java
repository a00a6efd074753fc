/*
 * Collects a star rating and a comment for one conversation and submits them in two steps. Command
 * 26 sends the evaluation, and its response triggers command 31, which reads back the conversation
 * state. State 42 counts as success: the application's active conversation is updated if it is the
 * same one, and the success dialog returns RESULT_OK with the conversation id. Any other state
 * shows a failure dialog that returns RESULT_CANCELED. Both outcomes reach the UI through handler
 * messages.
 */
package com.altalix.goodlawyer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.data.ConversationData;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.util.LOG;

public class EvaluateActivity extends CommonActivity {
	private static final int MSG_SUBMIT_EVALUATION_SUCCESS = 257;
	private static final int MSG_SUBMIT_EVALUATION_FAIL = 258;
	private RatingBar mRatingBar;
	private EditText mEditText;
	private String conversationId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置主内容
		View view = mLayoutInflater.inflate(
				R.layout.activity_evaluate_conversation, null);
		addContentView(view);
		// 设置标题栏
		setupTitle();

		// 初始化其他控件
		mRatingBar = (RatingBar) mMainView.findViewById(R.id.my_rating_bar);
		mEditText = (EditText) mMainView.findViewById(R.id.comment_edit_text);


		// finish() only schedules the close, so the rest of onCreate still runs even when no id
		// was passed.
		conversationId = getIntent().getStringExtra("conversation_id");
		if (conversationId == null) {
			finish();
		}

		installLocalServiceSupport();
		// Both steps of the submission need their responses routed back to this screen.
		addOnResponseListener(26, this);
		addOnResponseListener(31, this);
	}

	/**
	 * Second step, sent after the command 26 response, to learn whether the server now marks the
	 * conversation as evaluated.
	 */
	public void updateConversationState() {
		ClientRequestData aRequestData = new ClientRequestData();
		aRequestData.setCmdid(31);
		aRequestData.setUserId(getmUserUUID());

		aRequestData.addParam("conversation_id", conversationId);
		requestServerData(aRequestData, false, false);
	}

	/**
	 * 设置标题栏
	 */
	private void setupTitle() {
		setTopTitle(getString(R.string.evaluate));
		setTopLeftImageView(getResources().getDrawable(R.drawable.back));
		setTopRightBtnText(getString(R.string.str_submit));
	}

	@Override
	protected void processUIHandlerMessage(Message msg) {

		switch (msg.what) {
		case MSG_SUBMIT_EVALUATION_SUCCESS:
			showMessageDialog(getString(R.string.submit_successful),
					null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("conversation_id", conversationId);
							// The caller receives RESULT_OK together with the conversation id, so
							// it can tell which conversation was evaluated.
							EvaluateActivity.this .setResult(Activity.RESULT_OK, intent);
							finish();
						}
					});
			break;
		case MSG_SUBMIT_EVALUATION_FAIL:
			showMessageDialog(
					getString(R.string.err_submit_suggestion_unknown_error),
					null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EvaluateActivity.this .setResult(Activity.RESULT_CANCELED);
							finish();
						}
					});
			break;
		default:
			break;
		}
		super.processUIHandlerMessage(msg);
	}

	/**
	 * 导航条提交按钮
	 * 
	 * @param view
	 */
	@Override
	public void onRightBtnClick(View view) {
		submitEvaluation();
	}

	private void submitEvaluation() {
		ClientRequestData requestData = new ClientRequestData();
		requestData.setCmdid(26);
		requestData.setUserId(getmUserUUID());
		requestData.addParam("conversation_id", conversationId);
		// The float rating is sent as text, so 4 stars become "4.0" and 3.5 becomes "3.5".
		requestData.addParam("star_level", mRatingBar.getRating() + "");
		requestData.addParam("evaluation", mEditText.getText().toString());
		requestServerData(requestData, true, true);
	}

	@Override
	protected void dealRemoteServerResponse(ServerResponseData aResponseData) {
		if (aResponseData.getCmdId() == 26) {
			updateConversationState();
		} else if (aResponseData.getCmdId() == 31) {

			String response_state = aResponseData
					.getParam("conversation_state");
			// A missing or non-numeric state throws NumberFormatException here.
			int conversation_state = Integer
					.valueOf(response_state);
			if (conversation_state == 42) {

				ConversationData aConversationData = GoodLawyerApplication
						.getSingleInstance().getCurrentActiveConversation();
				// The active conversation is changed only when its UUID matches, so another
				// conversation held as active is left alone.
				if (aConversationData != null
						&& aConversationData.getUuid().equals(
								conversationId)) {
					aConversationData
							.setmCurrentState(conversation_state);
					GoodLawyerApplication.getSingleInstance()
							.setCurrentActiveConversation(
									aConversationData);
				}
				mHandler.sendEmptyMessage(MSG_SUBMIT_EVALUATION_SUCCESS);
			} else {
				LOG.eActivity("ERROR when evaluate. finished but state is still "
						+ conversation_state);
				mHandler.sendEmptyMessage(MSG_SUBMIT_EVALUATION_FAIL);

			}
		}

		// The superclass runs after this class's own handling here, unlike ConsultHistoryActivity,
		// where it runs first.
		super.dealRemoteServerResponse(aResponseData);
	}
}
