/*
 * Shows the chat thread for one consultation question. onCreate reads the question UUID, type and
 * status from the launching Intent, binds the views and calls init to wire the listeners. Each
 * onResume clears the list and starts DialogueActivityReadDBTask, which loads the stored messages
 * and then starts DialogueActivityRequestDialogueTask; a pushed QuestionMsg for this question
 * starts that request task again. Typed text, a gallery picture or a camera photo is handed to
 * DialogueActivitySendMsgTask. displayLawyerInfo, displayCloseStatus and updateDisplay switch the
 * open/closed panels, the collect and score buttons and the remaining-times counter from the
 * question status, and the background tasks reach back through getAdapter, getQuestionDao and
 * getDialogueDao.
 */
package com.altalix.goodlawyer.activity.consult;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.common.event.EventBusUtil;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.dao.DialogueDao;
import com.altalix.goodlawyer.dao.QuestionDao;
import com.altalix.goodlawyer.dao.pojo.Question;
import com.altalix.goodlawyer.dao.pojo.QuestionStatus;
import com.altalix.goodlawyer.dao.pojo.QuestionType;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.account.AccountFavoritesInsertRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountFavoritesInsertResponse;
import com.altalix.goodlawyer.pub.FileOperator;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.altalix.goodlawyer.service.message.QuestionMsg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;

public class DialogueActivity extends BaseActivity{
	/**
	 * Compared with the return code of the favorites reply parsed in onEventMainThread.
	 */
	private static final String SUCCESS_CODE = "0";
	private View imageSelect;
	private EditText message;
	private TextView sendMsg;
	private View textContent;
	
	private TextView selectCameraImg;
	private TextView selectPhotoImg;
	private ImageButton addImage;
	/** 头像信息*/
	private ImageView lawyerPic;
	private TextView lawyerUuid;
	private TextView lawyerName;
	private TextView lawyerSign;
	private LinearLayout lawyerInfo;
	private TextView lawyerCollect;
	/** 评分*/
	private TextView score;
	
	private ListView dialogue;
	private ImageButton back;
	private TextView title;
	private DialogueContentListAdapter adapter;
	private QuestionDao questionDao;
	private DialogueDao dialogueDao;
	private String questionID;
	private String questionType;
	//InputMethodManager
	private InputMethodManager imm; 
	
	//展示接受主动连接图标信息
	private LinearLayout openStatus;
	private LinearLayout closeStatus;
	private LinearLayout restTimesContent;
	private TextView restTimes;
	private RelativeLayout view;
	/**
	 * Appended directly to the external cache directory path both when the camera is launched and
	 * when its result is read, so both places must build the path the same way.
	 */
	private static final String IMG_NAME="___DIALOGUEACTIVITY___IMG.jpg";
	
	/**
	 * Request code for the evaluation screen; a RESULT_OK from it closes this activity.
	 */
	private final int SCORE_CODE = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		questionDao=new QuestionDao(this);
		dialogueDao=new DialogueDao(this);
		setContentView(R.layout.consult_dialogue);
		questionID=getIntent().getStringExtra("UUID");
		// The int extra (default 0) is kept as a string, so the type checks below compare against
		// the enum value turned into a string.
		questionType=getIntent().getIntExtra("type",0)+"";
		
		view =(RelativeLayout)findViewById(R.id.consult_dialogue);
		back=(ImageButton)findViewById(R.id.header_include_imbtn_back);
		back.setVisibility(View.VISIBLE);
		title=(TextView)findViewById(R.id.header_include_tv_title);
		title.setVisibility(View.VISIBLE);
		//咨询title
		if((QuestionType.PAY_PHONE.getValue()+"").equals(questionType)){
			title.setText(R.string.consult_dialogue_title_phone);
		} else {
			title.setText(R.string.consult_dialogue_title_text);	
		}
		
		ImageLoader imageLoader=ImageLoader.getInstance();
		//咨询内容
		dialogue=(ListView)findViewById(R.id.consult_dialogue_content_listview);
		dialogue.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));

		addImage=(ImageButton)findViewById(R.id.consult_dialogue_image);
		message=(EditText)findViewById(R.id.consult_dialogue_message);
		sendMsg=(TextView)findViewById(R.id.consult_dialogue_send);
		imageSelect=findViewById(R.id.consult_dialogue_image_select_liner);
		textContent=findViewById(R.id.consult_dialogue_message_text_linear);
		selectCameraImg=(TextView)findViewById(R.id.consult_dialogue_image_select_camera);
		selectPhotoImg=(TextView)findViewById(R.id.consult_dialogue_image_select_photo);

		openStatus=(LinearLayout)findViewById(R.id.consult_dialogue_open);
		closeStatus=(LinearLayout)findViewById(R.id.consult_dialogue_close);
		restTimesContent=(LinearLayout)findViewById(R.id.consult_dialogue_rest_times_content);
		restTimes=(TextView)findViewById(R.id.consult_dialogue_rest_times);

		imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Status values up to START show the open panel; any later value shows the closed panel. A
		// missing extra counts as NOT_START.
		int status=getIntent().getIntExtra("QUESTION_STATUS", QuestionStatus.NOT_START.getValue());
		if(status <= QuestionStatus.START.getValue()){
			openStatus.setVisibility(View.VISIBLE);
			closeStatus.setVisibility(View.GONE);
		} else {
			openStatus.setVisibility(View.GONE);
			closeStatus.setVisibility(View.VISIBLE);			
		}
		//律师头像信息
		lawyerPic=(ImageView)findViewById(R.id.consult_dialogue_lawyer_pic);

		lawyerUuid=(TextView)findViewById(R.id.consult_dialogue_lawyer_uuid);
		lawyerName=(TextView)findViewById(R.id.consult_dialogue_lawyer_name);
		lawyerSign=(TextView)findViewById(R.id.consult_dialogue_lawyer_sign);
		lawyerInfo=(LinearLayout)findViewById(R.id.consult_dialogue_lawyer_info);
		lawyerCollect=(TextView)findViewById(R.id.consult_dialogue_lawyer_collect);
		score=(TextView)findViewById(R.id.consult_dialogue_score);
		
		adapter=new DialogueContentListAdapter(this, imageLoader,
				getIntent().getBooleanExtra("FROMLAWYERDETAIL", false));
		dialogue.setAdapter(adapter);
		// init must run after every findViewById above, because its listeners use these fields.
		this.init();
	}

	/**
	 * Wires every click, focus, text and layout listener; called once from onCreate.
	 */
	protected void init(){
		selectCameraImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its photo to a fixed file in the external cache; request code
				// 2 matches case 2 in onActivityResult, which reads the same file.
				String path=DialogueActivity.this.getExternalCacheDir().getAbsolutePath();
				path=path+IMG_NAME;
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
				DialogueActivity.this.startActivityForResult(intent, 2);
				imageSelect.setVisibility(View.GONE);
				restTimesContent.setVisibility(View.GONE);
			}
		});
		selectPhotoImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 1 matches case 1 in onActivityResult, which reads the picked
				// picture from the returned URI.
				Intent intent=new Intent(Intent.ACTION_PICK,null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				DialogueActivity.this.startActivityForResult(intent, 1);

				imageSelect.setVisibility(View.GONE);
				restTimesContent.setVisibility(View.GONE);
			}
		});	
		addImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				textContent.requestFocus();
				// 隐藏虚拟键盘
				if (imm != null) {
					imm.hideSoftInputFromWindow(
							getWindow().getDecorView().getWindowToken(), 0);
				}
				// Showing the picture chooser also refreshes the remaining-times counter for free
				// text questions.
				imageSelect.setVisibility(View.VISIBLE);
				displayResttimes();
			}
		});
		sendMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The arguments are question ID, text and bitmap; a text send passes a null
				// bitmap, while picture sends pass null text. Clearing the box afterwards fires
				// the TextWatcher, which brings back the add-image button.
				DialogueActivitySendMsgTask sendImgTask=new DialogueActivitySendMsgTask(DialogueActivity.this);
				sendImgTask.execute(questionID,message.getText().toString(),null);
				message.setText("");
			}
		});
		message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				displayResttimes();
			}
		});
		message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					imageSelect.setVisibility(View.GONE);
					displayResttimes();
				}
				
			}
		});
		message.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String tempMessage = message.getText().toString();
				System.out.println(tempMessage);
				// The send and add-image buttons are never both shown: an empty box shows
				// add-image, and any character, even a space, shows send.
				if("".equals(tempMessage)){
					sendMsg.setVisibility(View.GONE);
					addImage.setVisibility(View.VISIBLE);
				} else {
					sendMsg.setVisibility(View.VISIBLE);
					addImage.setVisibility(View.GONE);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			DialogueActivity.this.finish();	
			}
		});
		//收藏律师
		lawyerCollect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AccountFavoritesInsertRequest request = new AccountFavoritesInsertRequest();
				request.setFavoriteId(lawyerUuid.getText().toString());
				request.setUserId(userInfo.getString("userId", "____USER____NOT____LOGIN____"));
				request.setUserType("0");
				request.setType(0);// 功能类型 0： 收藏律师
				// onEventMainThread parses every LoadFinished result as this favorites response
				// and toasts its message.
				new MsgSenderUtil().sendDoGet("https://service.example/api/account/favoritesInsert/", request);
			}
		});
		
		score.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Lawyer details are read back from the header views, and headPhoto is the field
				// set in displayLawyerInfo, so it is null if the header was never filled.
				Intent intent = new Intent(DialogueActivity.this, EvaluateQuestionActivity.class);
				intent.putExtra("QUESTION_UUID", questionID);
				intent.putExtra("LAWYER_UUID", lawyerUuid.getText().toString());
				intent.putExtra("LAWYER_NAME", lawyerName.getText().toString());
				intent.putExtra("LAWYER_SIGN", lawyerSign.getText().toString());
				intent.putExtra("LAWYER_HEADPHOTO", headPhoto);
				DialogueActivity.this.startActivityForResult(intent, SCORE_CODE);
			}
		});
		
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
					int oldTop, int oldRight, int oldBottom) {
//				显示隐藏键盘
				if(bottom - oldBottom > 100 && imageSelect.getVisibility() == View.GONE && restTimesContent.getVisibility() == View.VISIBLE){
					restTimesContent.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
				// Every layout change scrolls the list to its last message.
				dialogue.smoothScrollToPosition(adapter.getCount()-1);
			}
		});
	}
	
	/**
	 * Reads the question from the database on each call and shows its remaining times only for
	 * FREE_TEXT questions, comparing the enum name with the stored type string. Any exception,
	 * including a question not found, is printed and the counter is left as it was.
	 */
	private void displayResttimes(){
		try {
			Question question = questionDao.find(questionID);
			if(QuestionType.FREE_TEXT.toString().equals(question.getQuestionType())){
				restTimes.setText(question.getRestTimes()+"");
				restTimesContent.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DialogueActivitySendMsgTask sendImgTask;
		switch (requestCode) {
		case 1:
			if(data != null){
				Uri uri=data.getData();
				if(uri != null) {
					try {
						// The picked URI is resolved to a file path and scaled with a factor of 3
						// before sending; if that fails, the error is printed and nothing is sent.
						Bitmap zipPhoto=FileOperator.imageZoom(FileOperator.getRealFilePath(this, uri), 3);
						sendImgTask=new DialogueActivitySendMsgTask(this);
						sendImgTask.execute(questionID,null,zipPhoto);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case 2:
			// -1 is RESULT_OK; the returned Intent is ignored because the photo was written to the
			// cache file.
			if(-1==resultCode){
				String path=this.getExternalCacheDir().getAbsolutePath();
				path=path+IMG_NAME;
				Bitmap zipPhoto=FileOperator.imageZoom(path, 3);
				File f=new File(this.getExternalCacheDir().getAbsolutePath()+IMG_NAME);
				f.deleteOnExit();
				sendImgTask=new DialogueActivitySendMsgTask(this);
				sendImgTask.execute(questionID,null,zipPhoto);
				
			}
			break;
		case SCORE_CODE:
			if(-1==resultCode){
				// A submitted evaluation also closes the dialogue screen.
				finish();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Clears the list right away so old messages vanish, then reloads from the database; the read
	 * task goes on to request newer messages.
	 */
	private void updateMessage(){
		adapter.getDialogueList().clear();
		adapter.notifyDataSetChanged();
		DialogueActivityReadDBTask dialogueReadDBTask=new DialogueActivityReadDBTask(this);
		dialogueReadDBTask.execute(questionID);
	}

	/**
	 * Kept for the evaluation Intent; set only the first time the header is filled.
	 */
	private String headPhoto;
	/**
	 * Ignores a null or empty uuid. The header is filled only while it is still hidden, so later
	 * calls only refresh the status. A screen opened as READ_ONLY never calls displayCloseStatus
	 * and only changes the closed-panel text while the question is still ongoing.
	 */
	public void displayLawyerInfo(String uuid,String name,String signName,String headPhoto,int status){
		if(uuid != null && !"".equals(uuid)){
			if(lawyerInfo.getVisibility() == View.GONE){
				this.headPhoto = headPhoto;
				ImageLoader imageLoader=ImageLoader.getInstance();
				ImageLoadingListener animateFirstListener = new UniversalimageloaderCommon.AnimateFirstDisplayListener();
				DisplayImageOptions options = UniversalimageloaderCommon.optionsForRoundedBitmap;
				imageLoader.displayImage(headPhoto, lawyerPic, options,animateFirstListener);
				lawyerInfo.setVisibility(View.VISIBLE);
				lawyerUuid.setText(uuid);
				lawyerName.setText(name);
				lawyerSign.setText(signName);
			}
			if(getIntent().getIntExtra("QUESTION_STATUS",QuestionStatus.NOT_START.getValue()) != QuestionStatus.READ_ONLY.getValue()){
				displayCloseStatus(status);
			}else{
				if(status <= QuestionStatus.START.getValue()){
					TextView text = (TextView) findViewById(R.id.consult_dialogue_close_text);
					text.setText(getString(R.string.consult_dialogue_ing_info));
				}
			}
		}
	}
	
	/**
	 * Three cases: status up to START shows the open panel and the collect button; above START and
	 * below CLOSED shows the closed panel and the score button; CLOSED or later shows the closed
	 * panel and the collect button.
	 */
	protected void displayCloseStatus(int status) {
		if(status <= QuestionStatus.START.getValue()){
			openStatus.setVisibility(View.VISIBLE);
			closeStatus.setVisibility(View.GONE);
			lawyerCollect.setVisibility(View.VISIBLE);
			score.setVisibility(View.GONE);
		} else {
			if(status < QuestionStatus.CLOSED.getValue()){
				lawyerCollect.setVisibility(View.GONE);
				score.setVisibility(View.VISIBLE);
			} else {
				lawyerCollect.setVisibility(View.VISIBLE);
				score.setVisibility(View.GONE);
			}
			openStatus.setVisibility(View.GONE);
			closeStatus.setVisibility(View.VISIBLE);
			// In both closed cases the keyboard and the remaining-times counter are hidden, since
			// no more input is offered.
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);
			}
			restTimesContent.setVisibility(View.GONE);
		}
	}

	public void updateDisplay(Question question){
		// The count and the status are refreshed only while the counter is on screen.
		if(restTimesContent.getVisibility()==View.VISIBLE){
			restTimes.setText(question.getRestTimes()+"");
			displayCloseStatus(question.getStatus());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onPause, so events reach this screen only
		// while it is in the foreground; the reload also picks up messages that arrived while it
		// was paused.
		registerEvent();// 注册订阅者
		updateMessage();// 获取对话内容
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterEvent();// 解注册订阅者
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the shared static displayedImages collection of the image-loading listener when
		// the screen is destroyed.
		UniversalimageloaderCommon.AnimateFirstDisplayListener.displayedImages.clear();
	}

	@Override
	public void onEventMainThread(EventBusUtil.Event pEvent) {
		super.onEventMainThread(pEvent);
		if(pEvent instanceof QuestionMsg) {
			// 推送消息 刷新列表
			QuestionMsg questionMsg = (QuestionMsg) pEvent;
			// Pushes for other questions are ignored.
			if(questionID.equals(questionMsg.getUuid())){
				DialogueActivityRequestDialogueTask requestTask=new DialogueActivityRequestDialogueTask(this);
				requestTask.execute(questionMsg.getUuid());
			}
		}else if (pEvent instanceof EventBusUtil.LoadFinished) {
			dismissLoading();
			EventBusUtil.LoadFinished loadFinished = (EventBusUtil.LoadFinished) pEvent;
			String result = loadFinished.mResult;
			// The message is toasted whether or not the return code matches SUCCESS_CODE.
			AccountFavoritesInsertResponse response = (AccountFavoritesInsertResponse) JsonUtils.fromJson(result, AccountFavoritesInsertResponse.class);
			if(! SUCCESS_CODE.equals(response.getReturnCode())){
				ToastUtil.showShort(this, response.getMsg());
			} else {
				ToastUtil.showShort(this, response.getMsg());
			}
		}
	}
	public DialogueContentListAdapter getAdapter() {
		return adapter;
	}
	public QuestionDao getQuestionDao() {
		return questionDao;
	}
	public DialogueDao getDialogueDao() {
		return dialogueDao;
	}
	

}
