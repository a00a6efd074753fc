/*
 * Shows the current user's company record and lets the user create, edit, leave or join a company
 * through server requests. On start it looks up the company by user id. loadFinished takes only
 * responses from this screen's endpoints: showData handles lookups, and every other response shows
 * its message and closes the screen on return code "0". showData either fills the form, with edit
 * rights set by ownership, or switches to a join-by-code view. The certificate photo is picked,
 * scaled and uploaded in the background, and the returned server path in certPath is required by
 * save and update. companyId, certPath and selectCompanyByCode are shared between the request
 * senders and the response handlers.
 */
package com.altalix.goodlawyer.activity.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.common.util.CheckUtil;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.dao.AddressInfoDao;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.FileUploadResponse;
import com.altalix.goodlawyer.msghander.message.account.AccountCompanyDeleteRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountCompanyInsertRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountCompanyResponse;
import com.altalix.goodlawyer.msghander.message.account.AccountCompanySelectRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountCompanySelectResponse;
import com.altalix.goodlawyer.msghander.message.account.AccountCompanyUpdateRequest;
import com.altalix.goodlawyer.pub.FileOperator;
import com.altalix.goodlawyer.pub.ImgSelecter;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.altalix.goodlawyer.pub.ShareTool;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * 描述:公司信息
 */
public class CompanyInfoActivity extends BaseActivity{

	/**
	 * File name of the camera photo inside mSavePath; ImgSelecter gets this path and
	 * onActivityResult case 2 reads the same file back.
	 */
	private static final String CERT_NAME = "CERT.jpg";
	private TextView mTvTitle;
	private ImageButton button_back;
	private ImageView cert;
	private TextView area;
	private TextView areaid;
	private EditText name;
	private EditText phone;
	private EditText address;
	private EditText website;
	private EditText mail;
	private EditText et_code;
	private Button save;
	private Button btn_join;
	private Button btn_update;
	private Button btn_quit;

	private RelativeLayout rel_show;
	private LinearLayout itemlayout;
	private LinearLayout upqulayout;
	private TextView point;

	/**
	 * Cache directory chosen in loadData; it must be set before the certificate click handler
	 * builds the photo path from it.
	 */
	private String mSavePath;
	private String userId;
	/**
	 * Company uuid from a successful lookup; update and quit send it, and it stays null until a
	 * lookup returns code "0".
	 */
	private String companyId;
	/**
	 * Server-side path of the certificate image, from the lookup or from UploadPhotoTask; save and
	 * update send nothing while it is null or empty.
	 */
	private String certPath;
	/**
	 * Set after a code search is sent so showData shows a join prompt instead of filling the form;
	 * showData clears it only after a hit, so after a miss it stays set.
	 */
	private boolean selectCompanyByCode = false;
	/**
	 * Set once a photo was chosen, so an empty certPath can be reported as a failed or unfinished
	 * upload rather than a missing photo.
	 */
	private boolean uploadimage = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_company_info_activity);
		initView();
		loadData();
	}

	/**
	 * Binds views and wires their clicks; btn_join gets no listener here because showData picks
	 * its action from the lookup result.
	 */
	private void initView() {
		mTvTitle = (TextView)findViewById(R.id.header_include_tv_title);
		button_back = (ImageButton)findViewById(R.id.header_include_imbtn_back);
		button_back.setVisibility(View.VISIBLE);
		button_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		point = (TextView)findViewById(R.id.company_info_point);
		et_code = (EditText)findViewById(R.id.company_info_et_code);
		btn_join = (Button)findViewById(R.id.company_info_btn_join);
		itemlayout = (LinearLayout)findViewById(R.id.company_info_codelayout);
		
		rel_show = (RelativeLayout)findViewById(R.id.company_info_rel_show);
		name = (EditText)findViewById(R.id.account_company_info_name);
		cert = (ImageView)findViewById(R.id.account_company_info_iv_cert);
		phone = (EditText)findViewById(R.id.account_company_info_phone);
		area = (TextView)findViewById(R.id.account_company_info_area);
		areaid = (TextView)findViewById(R.id.account_company_info_areaid);
		address = (EditText)findViewById(R.id.account_company_info_address);
		website = (EditText)findViewById(R.id.account_company_info_website);
		mail = (EditText)findViewById(R.id.account_company_info_mail);
		save = (Button)findViewById(R.id.account_company_info_save);
		btn_update = (Button)findViewById(R.id.company_info_btn_update);
		btn_quit = (Button)findViewById(R.id.company_info_btn_quit);
		upqulayout = (LinearLayout)findViewById(R.id.company_info_upqulayout);
		cert.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//上传证件照
				ImgSelecter imgSelecter = new ImgSelecter(CompanyInfoActivity.this, mSavePath + File.separator + CERT_NAME);
				// The camera target path passed above is the file onActivityResult case 2 decodes
				// and uploads.
				imgSelecter.open();
			}
		});

		area.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog gets both the area text view and the hidden areaid view; saveInfo and
				// updateInfo read the area code from areaid, not the shown name.
				CompanyInfoSelCityAlertDialog cityAlertDialog =
						new CompanyInfoSelCityAlertDialog(CompanyInfoActivity.this, area, areaid);
				cityAlertDialog.createAddress();
			}
		});

		//保存事件
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				saveInfo();
			}
		});
		//修改事件
		btn_update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				updateInfo();
			}
		});
		//退出事件
		btn_quit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the "退出" button sends the delete request; "取消" just closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(CompanyInfoActivity.this);
				builder.setMessage("确认退出企业?")
			    		.setNeutralButton("退出", new DialogInterface.OnClickListener() {
				    	    @Override
				    	    public void onClick(DialogInterface dialog, int which) {
				    	    	quitCompany();
				      	    }
			        })
			        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				    	    @Override
				    	    public void onClick(DialogInterface dialog, int which) {

				      	    }
			        }).show();
			}
		});
	}
	
	/**
	 * Picks the cache directory, reads the user id, and starts the lookup by user id whose
	 * response reaches loadFinished.
	 */
	private void loadData() {
		// getExternalCacheDir returns null when external storage is not available, so the internal
		// cache directory is used instead.
		if(getExternalCacheDir() == null){
			mSavePath = getCacheDir().getAbsolutePath();
		} else {
			mSavePath = getExternalCacheDir().getAbsolutePath();
		}
		// A missing id leaves userId null; the owner check in showData then never matches.
		userId = userInfo.getString("userId", null);
		// Each request registers for the result event; loadFinished unregisters after any
		// response of this screen.
		registerEvent();
		MsgSenderUtil msgSenderUtil = new MsgSenderUtil();
		AccountCompanySelectRequest msgRequest = new AccountCompanySelectRequest();
		msgRequest.setUserUuid(userId);
		msgSenderUtil.sendDoGet("https://goserver.example/GoServer/account/selectCompany/", msgRequest);
	}

	@Override
	protected void loadFinished(String mType, String mResult) {
		// Example: a selectCompany or companyDelete URL matches and is handled; any other URL
		// returns here, before the loading indicator is dismissed.
		if (!mType.matches("https://goserver.example/GoServer/account/(selectCompany|companyInsert|updateCompanyInfo|companyDelete|companyUpdateByCode)/")) {
			return;// 其他页面请求的返回（如账户页的用户信息）不处理，也不停止监听
		}
		// The loading indicator and event registration end with every response of this screen.
		dismissLoading();
		unregisterEvent();
		// Lookups go to showData; insert, update, delete and join-by-code all share
		// AccountCompanyResponse, whose message is shown, and return code "0" closes the screen
		// while any other code keeps it open.
		if("https://goserver.example/GoServer/account/selectCompany/".equals(mType)){
			AccountCompanySelectResponse resObj = (AccountCompanySelectResponse)
						JsonUtils.fromJson(mResult, AccountCompanySelectResponse.class);
			showData(resObj);
		}else {
			AccountCompanyResponse resOjb = (AccountCompanyResponse)
					JsonUtils.fromJson(mResult, AccountCompanyResponse.class);
			ToastUtil.showShort(CompanyInfoActivity.this, resOjb.getMsg());
			if("0".equals(resOjb.getReturnCode()))
				CompanyInfoActivity.this.finish();
		}
	}

	/**
	 * Return code "0" means a company was found and "1" means none; any other code changes nothing
	 * on screen.
	 */
	private void showData(final AccountCompanySelectResponse res) {
		String code = res.getReturnCode();
		if("0".equals(code)){
			companyId = res.getUuid();
			// A hit from a code search only asks to join, showing the company name; the flag is
			// cleared as soon as the dialog is shown, before the user answers.
			if(selectCompanyByCode){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("企业名称:"+res.getCompanyName()+"\n"+"确认加入?")
			    		.setNeutralButton("加入", new DialogInterface.OnClickListener() {
				    	    @Override
				    	    public void onClick(DialogInterface dialog, int which) {
				    	    	joinCompany(res);
				      	    }
			        })
			        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				    	    @Override
				    	    public void onClick(DialogInterface dialog, int which) {

				      	    }
			        }).show();
				selectCompanyByCode = false;
			}else{
				// The user already belongs to a company: hide the join area, fill the form, hide
				// save, show the update/quit row and turn btn_join into a share-code button.
				rel_show.setVisibility(View.GONE);
				mTvTitle.setText(getString(R.string.company_info_btn_name));
				certPath = res.getCertPath();
				name.setText(res.getCompanyName());
				phone.setText(res.getPhone());
				areaid.setText(res.getArea());
				address.setText(res.getAddress());
				website.setText(res.getWebsite());
				mail.setText(res.getMail());
				et_code.setText(res.getCompanyCode());

				// The stored area is a code; its readable name is looked up off the main thread
				// and written into area.
				showAreaTask task = new showAreaTask(res.getArea());
				task.execute();
				//企业证件照
				ImageLoader imageLoader = ImageLoader.getInstance();
				ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
				DisplayImageOptions options = UniversalimageloaderCommon.optionsForOblongBitmap;
				// The certificate path from the server is relative, so it is appended to the
				// server base address before loading.
				imageLoader.displayImage("http://goserver.example/GoServer" + res.getCertPath(), cert, options, animateFirstListener);

				save.setVisibility(View.GONE);
				upqulayout.setVisibility(View.VISIBLE);
				btn_join.setText(getString(R.string.company_info_btn_share_code));
				btn_join.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						shareCode(res.getCompanyCode());
					}
				});

				// The user owns the company when their id equals the company's user uuid;
				// btn_update is made visible only in this branch.
				if(userId != null && userId.equals(res.getUserUuid())){
					btn_update.setVisibility(View.VISIBLE);
					// Status 1 locks the name and certificate while other fields stay editable;
					// any other status shows the point label and hides the code row.
					if(1 == res.getStatus()){

						name.setFocusable(false);
						cert.setClickable(false);
					}else{

						point.setVisibility(View.VISIBLE);
						itemlayout.setVisibility(View.GONE);
					}
				}else{

					// Members who are not the owner get every field locked, including the area
					// picker and the code field.
					et_code.setFocusable(false);
					name.setFocusable(false);
					cert.setClickable(false);
					phone.setFocusable(false);
					area.setClickable(false);
					address.setFocusable(false);
					website.setFocusable(false);
					mail.setFocusable(false);
				}
			}
		}else if("1".equals(code)){
			// No company found: after a code search this is a bad code; otherwise the screen
			// switches to join mode and btn_join starts a code search.
			if(selectCompanyByCode){
				ToastUtil.showShort(CompanyInfoActivity.this, getString(R.string.account_company_info_err));
			}else{
				mTvTitle.setText(getString(R.string.company_info_join));
				btn_join.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						selectCompanyByCode();
					}
				});
			}
		}
	}

	/**
	 * Checks in order name, certificate path, phone, area code and then mail, and the first
	 * failure shows a toast and sends nothing. Mail is optional: empty passes, a non-empty value
	 * must pass isEmail. Address and website are not checked.
	 */
	private void saveInfo(){
		String companyName = name.getText().toString().trim();
		String strPhone = phone.getText().toString().trim();
		String strArea = areaid.getText().toString().trim();
		String strAddress = address.getText().toString().trim();
		String strWebsite = website.getText().toString().trim();
		String strMail = mail.getText().toString().trim();
		if(companyName == null || "".equals(companyName)){

			ToastUtil.showShort(CompanyInfoActivity.this, getString(R.string.account_company_info_name_err));
		}else if(certPath == null || "".equals(certPath)){

			if(uploadimage){
				ToastUtil.showShort(CompanyInfoActivity.this, getString(R.string.account_company_info_cert_upload_err));
			}else{
				ToastUtil.showShort(CompanyInfoActivity.this, getString(R.string.account_company_info_cert_err));
			}
		}else if(!CheckUtil.isPhoneOrMob(strPhone)){
			
			ToastUtil.showShort(CompanyInfoActivity.this, getString(R.string.account_company_info_phone_err));
		}else if(strArea == null || "".equals(strArea)){

			ToastUtil.showShort(CompanyInfoActivity.this, getString(R.string.account_company_info_area_err));
		}else if(strMail != null && !"".equals(strMail) && !CheckUtil.isEmail(strMail)){

			ToastUtil.showShort(CompanyInfoActivity.this, getString(R.string.personal_info_email_des));
		}else{
			
			// Creates a new company, so no company uuid is set; the result comes back through
			// loadFinished.
			AccountCompanyInsertRequest requreq = new AccountCompanyInsertRequest();
			requreq.setUserUuid(userId);
			requreq.setCompanyName(companyName);
			requreq.setCertPath(certPath);
			requreq.setPhone(strPhone);
			requreq.setArea(strArea);
			requreq.setAddress(strAddress);
			requreq.setWebsite(strWebsite);
			requreq.setMail(strMail);
			
			registerEvent();
			MsgSenderUtil reqSender = new MsgSenderUtil();
			reqSender.sendDoPost("https://goserver.example/GoServer/account/companyInsert/", requreq);
		}
	}

	/**
	 * Runs the same checks as saveInfo, then also sends companyId so the server knows which
	 * company record to change.
	 */
	private void updateInfo(){
		String companyName = name.getText().toString().trim();
		String strPhone = phone.getText().toString().trim();
		String strArea = areaid.getText().toString().trim();
		String strAddress = address.getText().toString().trim();
		String strWebsite = website.getText().toString().trim();
		String strMail = mail.getText().toString().trim();
		if(companyName == null || "".equals(companyName)){

			ToastUtil.showShort(CompanyInfoActivity.this, getString(R.string.account_company_info_name_err));
		}else if(certPath == null || "".equals(certPath)){

			if(uploadimage){
				ToastUtil.showShort(CompanyInfoActivity.this, getString(R.string.account_company_info_cert_upload_err));
			}else{
				ToastUtil.showShort(CompanyInfoActivity.this, getString(R.string.account_company_info_cert_err));
			}
		}else if(!CheckUtil.isPhoneOrMob(strPhone)){

			ToastUtil.showShort(CompanyInfoActivity.this, getString(R.string.account_company_info_phone_err));
		}else if(strArea == null || "".equals(strArea)){

			ToastUtil.showShort(CompanyInfoActivity.this, getString(R.string.account_company_info_area_err));
		}else if(strMail != null && !"".equals(strMail) && !CheckUtil.isEmail(strMail)){

			ToastUtil.showShort(CompanyInfoActivity.this, getString(R.string.personal_info_email_des));
		}else{

			AccountCompanyUpdateRequest requreq = new AccountCompanyUpdateRequest();
			requreq.setUserUuid(userId);
			requreq.setUuid(companyId);
			requreq.setCompanyName(companyName);
			requreq.setCertPath(certPath);
			requreq.setPhone(strPhone);
			requreq.setArea(strArea);
			requreq.setAddress(strAddress);
			requreq.setWebsite(strWebsite);
			requreq.setMail(strMail);

			registerEvent();
			MsgSenderUtil reqSender = new MsgSenderUtil();
			reqSender.sendDoPost("https://goserver.example/GoServer/account/updateCompanyInfo/", requreq);
		}
	}

	/**
	 * Sends user and company ids; a success response closes the screen through loadFinished.
	 */
	private void quitCompany(){
		AccountCompanyDeleteRequest reqOjb = new AccountCompanyDeleteRequest();
		reqOjb.setUserUuid(userId);
		reqOjb.setUuid(companyId);
		registerEvent();
		MsgSenderUtil reqSender = new MsgSenderUtil();
		reqSender.sendDoGet("https://goserver.example/GoServer/account/companyDelete/", reqOjb);
	}

	/**
	 * An empty code only shows a toast. Otherwise the flag is set right after sending, and the
	 * response reaches loadFinished later on the main thread, so showData sees it set.
	 */
	private void selectCompanyByCode(){
		String code = et_code.getText().toString().trim();
		if(code == null || "".equals(code)){

			ToastUtil.showShort(CompanyInfoActivity.this, getString(R.string.account_company_info_code_err));
		}else{
			registerEvent();
			MsgSenderUtil msgSender = new MsgSenderUtil();
			AccountCompanySelectRequest msgRequest = new AccountCompanySelectRequest();
			msgRequest.setCompanyCode(code);
			msgSender.sendDoGet("https://goserver.example/GoServer/account/selectCompany/", msgRequest);
			selectCompanyByCode = true;
		}
	}
	
	/**
	 * Reuses the insert request type but fills only the user id and the company code, and sends it
	 * to the join-by-code endpoint.
	 */
	private void joinCompany(AccountCompanySelectResponse res){
		AccountCompanyInsertRequest reqOjb = new AccountCompanyInsertRequest();
		reqOjb.setUserUuid(userId);
		reqOjb.setCompanyCode(res.getCompanyCode());
		registerEvent();
		MsgSenderUtil reqSender = new MsgSenderUtil();
		reqSender.sendDoGet("https://goserver.example/GoServer/account/companyUpdateByCode/", reqOjb);
	}

	/**
	 * The share title is the title string followed by the code, with the fixed content string and
	 * an empty third argument.
	 */
	private void shareCode(String inventCode){
		ShareTool shareTool = new ShareTool(this);
		shareTool.showShare(getString(R.string.company_code_share_title) + inventCode,
				getString(R.string.company_code_share_content), "");
	}

	//上传图片后的回调
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 carries a content Uri from the gallery and code 2 a photo written to the
		// camera path; both scale the image by 3, upload it, preview it and set uploadimage.
		switch (requestCode) {
		//调用相册
		case 1:
			// The gallery branch checks for returned data rather than resultCode; a cancelled pick
			// returns no data.
			if(data != null){
				Uri originalUri = data.getData();
	            if (originalUri != null){
	                String realPath = null;
	                // Any exception while resolving or scaling is only logged; the preview and
	                // uploadimage are then left unchanged.
	                try {
	                	//转为真实路径
	                    realPath = FileOperator.getRealFilePath(CompanyInfoActivity.this, originalUri);
	                    Bitmap zipPhoto = FileOperator.imageZoom(realPath, 3);
	                    UploadPhotoTask sendImgTask = new UploadPhotoTask();
	            		sendImgTask.execute(zipPhoto);
	                    cert.setImageBitmap(zipPhoto);
						uploadimage = true;
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
			}
			break;

		// 如果是调用相机拍照时
		case 2:
			// The camera branch runs only on RESULT_OK, since otherwise no photo was written to
			// the file.
			if (Activity.RESULT_OK == resultCode) {
				Bitmap photo = FileOperator.imageZoom(mSavePath + File.separator + CERT_NAME, 3);
				File file = new File(mSavePath + File.separator + CERT_NAME);
				file.deleteOnExit();
				//上传照片到服务器
				UploadPhotoTask sendImgTask = new UploadPhotoTask();
				sendImgTask.execute(photo);
				cert.setImageBitmap(photo);
				uploadimage = true;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * desc: 异步上传照片到服务器
	 */
	public class UploadPhotoTask extends AsyncTask<Object, Object, FileUploadResponse> {

		@Override
		protected FileUploadResponse doInBackground(Object... arg) {
			// The task expects one Bitmap argument and uploads it with type 4 and the user id read
			// again from userInfo.
			Bitmap photo = (Bitmap) arg[0];
			FileUploadResponse ret = MsgSenderUtil.uploadImg(null, photo, 4,
					userInfo.getString("userId", null));
			return ret;
		}

		@Override
		protected void onPostExecute(FileUploadResponse result) {
			super.onPostExecute(result);
			// certPath changes only on code "0" with a non-null path; a failed upload keeps the
			// previous value, so with no earlier path save and update report the upload error.
			if(result != null && "0".equals(result.getCode()) && result.getImgPath() != null) {
				if (result.getImgPath() != null) {
					certPath = result.getImgPath();
				} else {
					certPath = "error";
				}
			}
		}

	}

	/**
	 * 描述：获取城市名
	 */
	class showAreaTask extends AsyncTask<Object, Object, String> {
		/**
		 * Looks up the area name for one code: the DAO is built on the main thread in the
		 * constructor, the lookup runs in doInBackground, and onPostExecute writes the stored name
		 * into area.
		 */
		private AddressInfoDao addressInfoDao = null;
		private String areaName;
		private String areaId;

		public showAreaTask(String areaId){
			this.areaId = areaId;
			addressInfoDao = new AddressInfoDao(CompanyInfoActivity.this);
		}

		@Override
		protected String doInBackground(Object... params) {
			//根据编码获得城市
			areaName = addressInfoDao.getAddress(areaId);
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String retValue) {
			area.setText(areaName);
		}

		@Override
		protected void onCancelled() {
		}
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared displayedImages collection of AnimateFirstDisplayListener when this
		// screen is destroyed.
		AnimateFirstDisplayListener.displayedImages.clear();
	}
	
}
