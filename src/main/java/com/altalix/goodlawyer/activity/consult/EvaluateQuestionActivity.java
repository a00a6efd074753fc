/*
 * Screen where the user rates a lawyer and leaves a short evaluation to close a consultation
 * question. onCreate binds the views first, then fills them from the intent extras: question and
 * lawyer ids, name, signature and head-photo URL. Submitting checks the rating and text length,
 * registers for the reply and sends a GET close-question request. loadFinished parses that reply
 * and, on code "0", returns RESULT_OK and closes the screen.
 */
package com.altalix.goodlawyer.activity.consult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.dao.pojo.QuestionStatus;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCloseQuestionRequest;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCloseQuestionResponse;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class EvaluateQuestionActivity extends BaseActivity {
	private TextView mTvTitle;
	private ImageButton button_back;
	
	private TextView lawyer_name;
	private TextView lawyer_sign;
	
	private ImageView lawyer_pic;
	private RatingBar bar;
	private EditText evaluate_text;
	
	private Button btn_sub;
	
	private String question_uuid;
	private String lawyer_uuid;
	
	private String lawyerPic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_evaluate_question_activity);
		// initView must run before initData, because initData writes into the views that initView
		// looks up; swapping the calls would leave those fields null.
		initView();
		initData();

	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		// The two ids are used only when subInfo builds the close request; if the extras are
		// missing they stay null.
		question_uuid = intent.getStringExtra("QUESTION_UUID");
		lawyer_uuid = intent.getStringExtra("LAWYER_UUID");
		lawyer_name.setText(intent.getStringExtra("LAWYER_NAME"));
		lawyer_sign.setText(intent.getStringExtra("LAWYER_SIGN"));
		
		lawyerPic = intent.getStringExtra("LAWYER_HEADPHOTO");
		
		ImageLoader imageLoader = ImageLoader.getInstance();

		ImageLoadingListener animateFirstListener = new UniversalimageloaderCommon.AnimateFirstDisplayListener();
		DisplayImageOptions options = UniversalimageloaderCommon.optionsForRoundedBitmap;
		// Loads the head photo from its URL into the ImageView with the shared rounded-bitmap
		// options and the first-display animation listener.
		imageLoader.displayImage(lawyerPic, lawyer_pic,
				options, animateFirstListener);
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.header_include_tv_title);
		mTvTitle.setText(getString(R.string.consult_evaluate_question_title));
		
		button_back = (ImageButton) findViewById(R.id.header_include_imbtn_back);
		button_back.setVisibility(View.VISIBLE);
		
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EvaluateQuestionActivity.this.finish();
			}
		});
		
		lawyer_name = (TextView) findViewById(R.id.consult_evaluate_question_lawyer_name);
		lawyer_sign = (TextView) findViewById(R.id.consult_evaluate_question_lawyer_sign);
		lawyer_pic = (ImageView) findViewById(R.id.consult_evaluate_question_lawyer_pic);
		bar = (RatingBar) findViewById(R.id.consult_evaluate_question_ratingbar);
		evaluate_text = (EditText) findViewById(R.id.consult_evaluate_question_text);
		btn_sub = (Button) findViewById(R.id.consult_evaluate_question_btn_sub);
		btn_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subInfo();
			}
		});
	}
	
	private void subInfo() {
		float score = bar.getRating();
		String evaluation = evaluate_text.getText().toString().trim();
		// The rating is checked first, so an untouched bar (0) only shows a hint and nothing is
		// sent. Text is then measured after trimming: 199 characters pass, 200 or more are
		// rejected.
		if (score <= 0) {
			ToastUtil.showShort(EvaluateQuestionActivity.this, getString(R.string.consult_evaluate_question_ratingbar_des));
		} else if (evaluation.length() >= 200) {
			ToastUtil.showShort(EvaluateQuestionActivity.this, getString(R.string.consult_evaluate_question_text_des));
		} else {
			// Registers before sending so the reply can reach loadFinished, which unregisters
			// again; each new submit registers afresh.
			registerEvent();
			
			AdvisoryCloseQuestionRequest msg = new AdvisoryCloseQuestionRequest();
			msg.setLawyerId(lawyer_uuid);
			msg.setQuestionID(question_uuid);
			// The float rating goes out as text, e.g. 4.0 becomes "4.0", and the type field
			// carries the CLOSED status value as a string.
			msg.setScore(score+"");
			msg.setEvaluation(evaluation);
			msg.setType(QuestionStatus.CLOSED.getValue()+"");
			
			MsgSenderUtil util = new MsgSenderUtil();
			util.sendDoGet("https://api.service.example/GoServer/advisory/closequestion/", msg);
		}
	}
	
	@Override
	protected void loadFinished(String mType, String mResult) {
		dismissLoading();
		
		unregisterEvent();
		
		AdvisoryCloseQuestionResponse res = (AdvisoryCloseQuestionResponse)JsonUtils.fromJson(mResult, AdvisoryCloseQuestionResponse.class);
		// Only code "0" counts as success; any other code leaves the screen open with no message,
		// so the user can submit again.
		if ("0".equals(res.getCode())) {
			// 关闭页面
			setResult(RESULT_OK);
			this.finish();
			
            ToastUtil.showShort(EvaluateQuestionActivity.this,
					getString(R.string.consult_evaluate_question));
		}
	}
}
