/*
 * Lets a user write a question, choose a law category from a dialog list and attach one photo,
 * then submits it. On creation it requests the category list from the server. loadFinished handles
 * only that response: it turns the entries into LawTypeModel items for the dialog adapter and
 * stops listening. Intent extras switch it into paid-question mode, where the caller's lawyer id,
 * question id and charge type go into the request and set the title. The done button runs
 * validate, then hands the bitmap, request and category name to an AskQuestionTask.
 * onActivityResult takes request code 1 as a gallery pick and 2 as a camera shot.
 */
package com.altalix.goodlawyer.activity.consult;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.activity.model.LawTypeModel;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCreateQuestionRequest;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryLawTypeRequest;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryLawTypeResponse;
import com.altalix.goodlawyer.pub.FileOperator;
import com.altalix.goodlawyer.pub.ImgSelecter;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class AskQuestionActivity extends BaseActivity {
	private TextView title;
	private TextView done;
	private ImageButton back;

	private TextView lawType;
	private TextView selectImg;
	private ImageView imgDisplay;
	private TextView content;

	/**
	 * Filled in loadFinished; the dialog adapter wraps this same list, so appending to it and
	 * notifying refreshes the dialog.
	 */
	private List<LawTypeModel> lawTypeList = new ArrayList<LawTypeModel>();
	private AskQuestionTypeListViewAdapter adapter;

	private ImageLoader imageLoader;
	
	/**
	 * Latest compressed photo, null until one is chosen; a replaced bitmap is recycled, and
	 * AskQuestionTask receives whatever is held at submit time.
	 */
	private Bitmap selectedImg;
	/**
	 * Set when a category is tapped; validate checks the field's label text rather than these two
	 * fields.
	 */
	private String selectedLayTypeId;
	private String selectedLayTypeName;

	private String lawyerId;
	
	private String orderNo;
	
	private String questionID;
	
	/**
	 * Becomes true whenever the launching intent carries any extras at all.
	 */
	private boolean isCreatePayQuestion = false;
	
	private int chargeType;
	
	/**
	 * Camera shots are written to this name appended directly to the external cache directory path
	 * and read back from the same path in onActivityResult.
	 */
	private static final String IMG_NAME = "____GREEN_IMG_NAME____.jpg";
	
	/**
	 * validate rejects question text shorter than this many characters.
	 */
	private static final int MIN_QUESTION_SIZE = 10;

	/**
	 * initData must run before init because the dialog click handler uses the adapter and image
	 * loader it creates. loadData runs last and may replace the title set above.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.consult_ask_question);

		back = (ImageButton) findViewById(R.id.header_include_imbtn_back);
		back.setVisibility(View.VISIBLE);

		title = (TextView) findViewById(R.id.header_include_tv_title);
		title.setText(R.string.consult_ask_question_text);
		title.setVisibility(View.VISIBLE);

		done = (TextView) findViewById(R.id.header_include_tv_title_right);
		done.setText(R.string.consult_ask_question_done);
		done.setVisibility(View.VISIBLE);

		selectImg = (TextView) findViewById(R.id.consult_ask_question_uploadimg);
		lawType = (TextView) findViewById(R.id.consult_ask_question_selecttype);
		imgDisplay = (ImageView) findViewById(R.id.consult_ask_question_uploadimg_display);
		content = (TextView) findViewById(R.id.consult_ask_question_content);

		initData();

		init();

		loadData();
	}

	private void initData() {
		imageLoader = ImageLoader.getInstance();
		adapter = new AskQuestionTypeListViewAdapter(AskQuestionActivity.this, lawTypeList, imageLoader);

		// Registration happens before the category request is sent, ahead of its response.
		registerEvent();
		// 请求服务器，获得所有的法律类型
		AdvisoryLawTypeRequest lawTypeRequest = new AdvisoryLawTypeRequest();
		lawTypeRequest.setParentCode(null);
		new MsgSenderUtil().sendDoGet("https://www.app.example/GoServer/admin/getlawtypelist/", lawTypeRequest);
	}

	/**
	 * 调用此方法，处理loadFinished
	 */
	@Override
	protected void loadFinished(String mType, String mResult) {
		if (!"https://www.app.example/GoServer/admin/getlawtypelist/".equals(mType)) {
			return;// 其他页面请求的返回（如咨询页的检查）不处理，也不停止监听
		}
		// Events are unregistered on the law-type result, so only one response is handled.
		super.loadFinished(mType, mResult);

		// 解除事件注册
		unregisterEvent();

		if ("https://www.app.example/GoServer/admin/getlawtypelist/".equals(mType)) {
			AdvisoryLawTypeResponse res = (AdvisoryLawTypeResponse) JsonUtils.fromJson(mResult, AdvisoryLawTypeResponse.class);
			List<AdvisoryLawTypeResponse.LawTypeToAppMode> list = res.getLawTypeList();
			List<String> icoUrls = new ArrayList<String>();
			// Each entry's code, name and image path are copied into a LawTypeModel appended to
			// the shared list, and a single notify then refreshes the dialog.
			for (AdvisoryLawTypeResponse.LawTypeToAppMode mode : list) {
				LawTypeModel m = new LawTypeModel();
				m.setCode(mode.getCode());
				m.setName(mode.getName());
				m.setImgPath(mode.getImgPath());
				
				icoUrls.add(mode.getImgPath());
				lawTypeList.add(m);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Any extras switch on paid-question mode. A missing "type" extra gives chargeType 0 and keeps
	 * the title from onCreate; for example, type 2 switches it to the phone-consult text.
	 */
	private void loadData() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			isCreatePayQuestion = true;
			
			this.lawyerId = intent.getStringExtra("lawyerid");
			this.orderNo = intent.getStringExtra("orderNo");
			chargeType = intent.getIntExtra("type", 0);
			this.questionID = intent.getStringExtra("QUESTION_UUID");

			TextView title = (TextView) findViewById(R.id.header_include_tv_title);
			if(1 == chargeType){
				title.setText(getString(R.string.lawyer_detail_text));
			}else if(2 == chargeType){
				title.setText(getString(R.string.lawyer_detail_phone));
			}
		}
	}

	private void init() {
		lawType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A fresh dialog is built on every tap. Its content is swapped for the type layout
				// after show, so the list is looked up in the dialog's window.
				final AlertDialog showUpdateDlg = new AlertDialog.Builder(AskQuestionActivity.this).setCancelable(true).create();
				LayoutInflater factory = LayoutInflater.from(AskQuestionActivity.this);
				View showUpdateDlgView = factory.inflate(R.layout.consult_ask_question_type, null);
				showUpdateDlg.setView(showUpdateDlgView);
				showUpdateDlg.show();
				showUpdateDlg.setContentView(R.layout.consult_ask_question_type);
				final ListView listView = (ListView) showUpdateDlg.getWindow().findViewById(R.id.consult_ask_question_type_content);
				// Image loading pauses while the list scrolls or flings.
				listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
				listView.setAdapter(adapter);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// arg2 is the tapped position, used to read the category from the shared
						// adapter.
						final LawTypeModel type = adapter.getItem(arg2);
						lawType.setText(type.getName());
						// Loads in the background; the icons are set once the icon has loaded
						// or failed.
						imageLoader.loadImage("http://www.app.example/GoServer" + type.getImgPath(), new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap leftBitmap) {
								Drawable left = new BitmapDrawable(getResources(), leftBitmap);
								// The icon is a square of the field height minus 17 pixels; a
								// 60-pixel field, for example, gets a 43 by 43 icon. The arrow
								// keeps its intrinsic size.
								left.setBounds(0, 0, lawType.getHeight() - 17, lawType.getHeight() - 17);
								Drawable right = getResources().getDrawable(R.drawable.consult_ask_question_selecttype_icon);
								right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
								lawType.setCompoundDrawables(left, null, right, null);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								// A failed load runs the same path with a null bitmap, so the
								// arrow is still set beside an empty left drawable.
								onLoadingComplete(imageUri, view, null);
							}
						});
						
						// The selection is stored and the dialog closed at once, before the icon
						// load finishes.
						selectedLayTypeId = type.getCode();
						selectedLayTypeName = type.getName();
						showUpdateDlg.cancel();
					}

				});
			}
			
		});

		// Both the text and the preview image open the same chooser with the same camera output
		// path.
		selectImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 第二个参数为拍照图片的存储路径
				ImgSelecter imgSelecter = new ImgSelecter(AskQuestionActivity.this, getExternalCacheDir().getAbsolutePath() + IMG_NAME);
				imgSelecter.open();
			}
		});
		// imgDisplay添加的是选择图片的点击事件
		imgDisplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 第二个参数为拍照图片的存储路径
				ImgSelecter imgSelecter = new ImgSelecter(AskQuestionActivity.this, getExternalCacheDir().getAbsolutePath() + IMG_NAME);
				imgSelecter.open();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validate()) {
					// The loading indicator is made non-cancelable before the task starts.
					setLoadingCancelable(false);
					loading();

					AdvisoryCreateQuestionRequest requestCreateQuestion = new AdvisoryCreateQuestionRequest();

					requestCreateQuestion.setLawyerTypeId(selectedLayTypeId);
					requestCreateQuestion.setMessage(content.getText().toString());
					// Defaults are speaker 0 and type 0; in paid mode the type is replaced by
					// chargeType below.
					requestCreateQuestion.setSpeaker(0);
					requestCreateQuestion.setType(0);
					// With no stored userId, a fixed placeholder string is sent as the user id.
					requestCreateQuestion.setUserId(userInfo.getString("userId", "____USER____NOT____LOGIN____"));

					if(isCreatePayQuestion){
						requestCreateQuestion.setLawyerId(lawyerId);
						requestCreateQuestion.setQuestionID(questionID);
						requestCreateQuestion.setType(chargeType);
					}

					// The task receives the bitmap, possibly null, then the request and then the
					// category name, in that order.
					AskQuestionTask askTask = new AskQuestionTask(AskQuestionActivity.this, chargeType);
					askTask.execute(selectedImg, requestCreateQuestion, selectedLayTypeName);
				}
			}
		});
	}

	/**
	 * Checks length first and category only if the length passes, so at most one message appears.
	 * A category counts as unchosen while the field still shows the default prompt. For example, a
	 * nine-character question fails as too short whatever the category.
	 */
	private boolean validate() {
		boolean retValue = true;
		
		String inputString = content.getText().toString();
		if (inputString == null || inputString.length() < MIN_QUESTION_SIZE) {
			ToastUtil.showShort(AskQuestionActivity.this, getString(R.string.consult_ask_question_message_too_short));
			retValue = false;
		}else {
			String selectLayType = lawType.getText().toString();
			if(getString(R.string.consult_ask_question_select_text).equals(selectLayType)){
				ToastUtil.showShort(AskQuestionActivity.this, getString(R.string.consult_ask_question_lawtype_no_search));
				retValue = false;
			}
		}
		
		return retValue;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 ignores resultCode and depends on the intent carrying a Uri. Code 2 needs
		// RESULT_OK (-1) because the photo is read from the cache file, not from the intent.
		switch (requestCode) {
		// 从相册选择图片
		case 1: {
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					try {
						// 从返回结果中把图片压缩成Bitmap对象
						Bitmap zipPhoto = FileOperator.imageZoom(FileOperator.getRealFilePath(this, uri), 3);
						// imgDisplay是一个图片控件，在布局中，这里用来显示图片
						imgDisplay.setImageBitmap(zipPhoto);
						
						// The old bitmap is recycled only after the new one is on screen, so the
						// view never draws a recycled bitmap.
						if(selectedImg != null && !selectedImg.isRecycled()){
							selectedImg.recycle();
						}
						selectedImg = zipPhoto;
						
						imgDisplay.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
		case 2:// 打开相机拍照
		{
			if (-1 == resultCode) {
				// 第一个参数是拍照完毕后保存图片的文件路径
				Bitmap zipPhoto = FileOperator.imageZoom(getExternalCacheDir().getAbsolutePath() + IMG_NAME, 3);
				imgDisplay.setImageBitmap(zipPhoto);
				if(selectedImg != null && !selectedImg.isRecycled()){
					selectedImg.recycle();
				}
				selectedImg = zipPhoto;
				
				imgDisplay.setVisibility(View.VISIBLE);
			}
			break;
		}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// Empties the static displayedImages collection shared through UniversalimageloaderCommon
		// when this screen is destroyed.
		UniversalimageloaderCommon.AnimateFirstDisplayListener.displayedImages.clear();
	}
}
