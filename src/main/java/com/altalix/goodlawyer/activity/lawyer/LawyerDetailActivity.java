/*
 * Shows one lawyer's profile, the lawyer's prices and a pageable list of closed consultations, and
 * lets the user favorite the lawyer or pay for a phone or text consultation. onCreate reads the
 * profile from intent extras, builds the header and list, then loadData sends a price request and
 * a list request; every server reply comes back through loadFinished, which picks the branch by
 * comparing mType to the request URL. requestNum counts requests still awaiting a reply, so the
 * event listener is unregistered only when it drops to zero, and loadFinishedNum pairs the price
 * and list replies before the loading indicator is dismissed. Actions that need a login open
 * LoginActivity for a result, and onActivityResult repeats the original click on success.
 */
package com.altalix.goodlawyer.activity.lawyer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.activity.account.LoginActivity;
import com.altalix.goodlawyer.activity.account.ResidueActivity;
import com.altalix.goodlawyer.activity.consult.DialogueActivity;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.dao.pojo.QuestionStatus;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.account.AccountFavoritesInsertRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountFavoritesInsertResponse;
import com.altalix.goodlawyer.msghander.message.account.AccountPriceSelectRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountPriceSelectResponse;
import com.altalix.goodlawyer.msghander.message.account.AccountPriceSelectResponse.PriceMsg;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCloseInfoSelectRequest;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCloseInfoSelectResponse;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon.AnimateFirstDisplayListener;
import com.altalix.goodlawyer.pub.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LawyerDetailActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Request codes for startActivityForResult; only the three *_NOT_LOGIN codes and
	 * COLLECT_NOT_LOGIN are handled in onActivityResult, where they replay a click after login.
	 */
	private static final int TYPE_PAY_TEXT = 1;
	private static final int TYPE_PAY_PHONE = 2;
	private static final int TYPE_PAY_PHONE_NOT_LOGIN= 3;
	private static final int TYPE_PAY_TEXT_NOT_LOGIN = 4;
	private static final int COLLECT_NOT_LOGIN = 5;
	private LawyerDetailDialogListAdapter adapter;
	/**
	 * The adapter is built on this same list, so clearing or appending here and then calling
	 * notifyDataSetChanged is what updates the rows.
	 */
	private List<AdvisoryCloseInfoSelectResponse.AdvisoryCloseInfoList> mData = new ArrayList<AdvisoryCloseInfoSelectResponse.AdvisoryCloseInfoList>();
	private TextView mTvTitle;
	private ImageButton button_back;
	private RelativeLayout lawyer,phone,text;
	private XListView listView;
	private ImageView headphoto; 
	private TextView welcome;
	private TextView name;
	private TextView goodat;
	private Button collect;
	private TextView priLaw;
	private TextView priPhone;
	private TextView priText;
	private String lawyerUuid;
	private String lawyerName;
	/**
	 * Offset of the next page of consultations; it is advanced by the number of rows each
	 * successful list reply returns and reset to 0 on refresh.
	 */
	private int start=0;
	private int count=10;
	/**
	 * Read by loadFinished when a list reply arrives: false replaces mData, true appends to it.
	 */
	private boolean isLoadMore=false;
	private String welCome;
	private String headPhotoPic;
	private String goodAt;
	private String lawFirm;
	private Handler mHandler;
	private int loadFinishedNum = 0 ;  //加载数据加载结束的数量
	private int requestNum = 0 ;  //已发出还未返回的请求数量，为0时才停止监听
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_detail_activity);
		initData();
		initView(savedInstanceState);
		// The first page asks for 5 rows rather than count; start stays 0 until the reply adds the
		// received size, so the next load-more continues right after those rows.
		loadData(0,5);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case TYPE_PAY_TEXT_NOT_LOGIN :
			if(RESULT_OK == resultCode){
				// performClick runs the same listener again, which now re-reads the login flag and
				// proceeds with the action.
				text.performClick();
			}
			break;
		case TYPE_PAY_PHONE_NOT_LOGIN :
			if(RESULT_OK == resultCode){
				phone.performClick();
			}
			break;
		case COLLECT_NOT_LOGIN :
			if(RESULT_OK == resultCode){
				collect.performClick();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initData() {
		Intent intent=getIntent();
		lawyerUuid=intent.getStringExtra("lawyerUuid");
		lawyerName=intent.getStringExtra("lawyerName");
		welCome=intent.getStringExtra("welCome");
		goodAt=intent.getStringExtra("goodAt");
		headPhotoPic=intent.getStringExtra("headphoto");
		lawFirm=intent.getStringExtra("lawFirm");
	}
	private void initView(Bundle savedInstanceState) {
		mTvTitle=(TextView)findViewById(R.id.header_include_tv_title);
		mTvTitle.setText(getString(R.string.lawyer_detail_title));
		button_back=(ImageButton)findViewById(R.id.header_include_imbtn_back);
		button_back.setVisibility(View.VISIBLE);
		button_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		listView=(XListView) findViewById(R.id.lawyer_detail_dialog_list);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		/*************************listView头部精美布局**************************/
		View topView=LayoutInflater.from(this).inflate(R.layout.lawyer_detail_top, null);
		headphoto=(ImageView)topView.findViewById(R.id.lawyer_detail_headphoto);
		ImageLoadingListener animateFirstListener = new UniversalimageloaderCommon.AnimateFirstDisplayListener();
		//加载带圆角的图片
		DisplayImageOptions options = UniversalimageloaderCommon.optionsForRoundedBitmap;
		//加载图片
		ImageLoader imageLoader = ImageLoader.getInstance();
		String url = "http://legal-service.example/GoServer"+headPhotoPic;
		imageLoader.displayImage(url,headphoto,options,animateFirstListener);
		
		name=(TextView)topView.findViewById(R.id.lawyer_detail_name);
		// Shows the firm in parentheses after the name, or a fixed placeholder when the firm extra
		// is null or empty.
		if(lawFirm != null && !"".equals(lawFirm))
			name.setText(lawyerName+"("+lawFirm+")");
		else
			name.setText(lawyerName+"(未填写)");
		welcome=(TextView)topView.findViewById(R.id.lawyer_detail_welcome);
		welcome.setText(welCome);
		collect=(Button)topView.findViewById(R.id.lawyer_detail_btn_collect);
		goodat=(TextView)topView.findViewById(R.id.lawyer_detail_goodat);
		goodat.setText(goodAt);
		lawyer=(RelativeLayout)topView.findViewById(R.id.lawyer_detail_prilawyer);
		phone=(RelativeLayout)topView.findViewById(R.id.lawyer_detail_phone);
		text=(RelativeLayout)topView.findViewById(R.id.lawyer_detail_text);
		priLaw=(TextView)topView.findViewById(R.id.lawyer_detail_prilawyer_price);
		priPhone=(TextView)topView.findViewById(R.id.lawyer_detail_phone_price);
		priText=(TextView)topView.findViewById(R.id.lawyer_detail_text_price);
		// The header is not selectable and is added before setAdapter; the price views and rows
		// inside it are what loadFinished later fills.
		listView.addHeaderView(topView, null, false);
		adapter=new LawyerDetailDialogListAdapter(this, mData);
		listView.setAdapter(adapter);
		mHandler = new Handler();
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is not a consultation row and is ignored; a row's uuid and question
				// type are read back from text views the adapter filled, not from mData.
				if(position!=0){
					TextView tvAdvisoryUuid = (TextView)view.findViewById(R.id.lawyer_detail_dialog_advisoryUuid);
					TextView tvType = (TextView)view.findViewById(R.id.lawyer_detail_dialog_questiontype);
					String advisoryUuid = tvAdvisoryUuid.getText().toString();
					// Integer.valueOf throws NumberFormatException if the row's type text is not a
					// whole number; per the adapter, 1 is a text question and 2 a phone call.
					int type = Integer.valueOf(tvType.getText().toString());
					
					Intent intent=new Intent(LawyerDetailActivity.this,DialogueActivity.class);
					intent.putExtra("FROMLAWYERDETAIL", true);
					intent.putExtra("QUESTION_STATUS", Integer.valueOf(QuestionStatus.CLOSED.getValue()));
					intent.putExtra("UUID", advisoryUuid);
					intent.putExtra("type", type);
					startActivity(intent);
				}
			}
		});
		
		collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(userInfo.getBoolean("isLogin", false)){
					// registerEvent and the requestNum increment happen before sending, so the
					// reply's decrement in loadFinished can bring the count back to zero.
					registerEvent();
					requestNum ++ ;
					AccountFavoritesInsertRequest request = new AccountFavoritesInsertRequest();
					request.setUserId(userInfo.getString("userId", ""));
					request.setUserType("0");
					request.setType(0);
					request.setFavoriteId(lawyerUuid);
					
					MsgSenderUtil send = new MsgSenderUtil();
					send.sendDoGet("https://legal-service.example/GoServer/account/favoritesInsert/", request);
				}else{
					startActivityForResult(new Intent(LawyerDetailActivity.this, LoginActivity.class), COLLECT_NOT_LOGIN);
				}
			}
		});
		
		phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(userInfo.getBoolean("isLogin", false)){
					Intent intent=new Intent(LawyerDetailActivity.this, ResidueActivity.class);
					intent.putExtra("lawyerid", lawyerUuid);
					// Charge type 2 matches the phone-call value used for question types; the text
					// row below uses 1.
					intent.putExtra("charge_type", 2);
					// Empty text means prices have not arrived yet, so the click does nothing;
					// substring(1) strips the leading ￥ written by loadFinished, e.g. "￥50.0"
					// becomes 50.0f.
					if(!TextUtils.isEmpty(priPhone.getText())){
						intent.putExtra("price", Float.valueOf(priPhone.getText().toString().substring(1)));
						intent.putExtra("lawyername", lawyerName);
						startActivityForResult(intent, TYPE_PAY_PHONE);
					}
				}else{
					startActivityForResult(new Intent(LawyerDetailActivity.this, LoginActivity.class), TYPE_PAY_PHONE_NOT_LOGIN);
				}
			}
		});
		
		text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(userInfo.getBoolean("isLogin", false)){
					Intent intent=new Intent(LawyerDetailActivity.this, ResidueActivity.class);
					intent.putExtra("lawyerid", lawyerUuid);
					intent.putExtra("charge_type", 1);

					if(!TextUtils.isEmpty(priText.getText())){
						intent.putExtra("price", Float.valueOf(priText.getText().toString().substring(1)));
						intent.putExtra("lawyername", lawyerName);
						startActivityForResult(intent, TYPE_PAY_TEXT);
					}
				}else{
					startActivityForResult(new Intent(LawyerDetailActivity.this, LoginActivity.class), TYPE_PAY_TEXT_NOT_LOGIN);
				}
			}
		});
		
		
		lawyer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**   未开发功能   **/
			}
		});
	}

	
	/**
	 * The parameters shadow the fields of the same name. Both requests are sent on every load,
	 * including load-more, which is why requestNum rises by 2 and loadFinished expects two
	 * replies.
	 */
	private void loadData(int start,int count) {
		registerEvent();
		requestNum += 2 ;
		
		AccountPriceSelectRequest request = new AccountPriceSelectRequest();
		request.setUserUuid(lawyerUuid);
		MsgSenderUtil sender =  new MsgSenderUtil();
		sender.sendDoGet("https://legal-service.example/GoServer/account/priceSelect/",request);
		
		AdvisoryCloseInfoSelectRequest req = new AdvisoryCloseInfoSelectRequest();
		req.setLawyerUuid(lawyerUuid);
		req.setStart(start);
		req.setCount(count);
		MsgSenderUtil sen = new MsgSenderUtil();
		sen.sendDoGet("https://legal-service.example/GoServer/advisory/advisoryCloseInfoSelect/", req);
	}
	
	@Override
	protected void loadFinished(String mType, String mResult) {
		// Only replies for these three URLs decrement requestNum, because && skips the decrement
		// when the pattern fails; reaching zero means nothing is outstanding and the listener can
		// be unregistered.
		if(mType.matches("https://legal-service.example/GoServer/(account/favoritesInsert|account/priceSelect|advisory/advisoryCloseInfoSelect)/") && --requestNum == 0){
			unregisterEvent();
		}
		// The favorites response does not touch loadFinishedNum.
		if("https://legal-service.example/GoServer/account/favoritesInsert/".equals(mType)){
			dismissLoading();
			AccountFavoritesInsertResponse res = JsonUtils.fromJson(mResult, AccountFavoritesInsertResponse.class);
			ToastUtil.showShort(this, res.getMsg());
		}else{
			if("https://legal-service.example/GoServer/account/priceSelect/".equals(mType)){
				loadFinishedNum ++ ;
				AccountPriceSelectResponse res = JsonUtils.fromJson(mResult, AccountPriceSelectResponse.class);
				msg = res.getMsg();
				// A return code of "0" means success; any other code only shows the server
				// message.
				if("0".equals(res.getReturnCode())){
					PriceMsg priceMsg = res.getPriceMsg();
					//显示价格
					if(priceMsg.getPersonnalLawyerFlag() == 0 && 0.0f!=priceMsg.getPersonnalLawyerPrice()){
						priLaw.setText("￥"+priceMsg.getPersonnalLawyerPrice());
					}else{
						priLaw.setText(getString(R.string.lawyer_detail_service));
						lawyer.setEnabled(false);
					}
					if(priceMsg.getPhoneFlag() == 0 && 0.0f!=  priceMsg.getPhonePrice() ){
						priPhone.setText("￥"+priceMsg.getPhonePrice());
					}else{
						priPhone.setText(getString(R.string.lawyer_detail_service));
						phone.setEnabled(false);
					}
					if( priceMsg.getTextFlag() == 0 && 0.0f!= priceMsg.getTextPrice() ){
						priText.setText("￥"+priceMsg.getTextPrice());
					}else{
						priText.setText(getString(R.string.lawyer_detail_service));
						text.setEnabled(false);
					}
				}else{
					ToastUtil.showShort(this, msg);
				}
			}else if("https://legal-service.example/GoServer/advisory/advisoryCloseInfoSelect/".equals(mType)){
				loadFinishedNum ++ ;
				AdvisoryCloseInfoSelectResponse res = JsonUtils.fromJson(mResult, AdvisoryCloseInfoSelectResponse.class);
				msg = res.getMsg();
				if("0".equals(res.getReturnCode())){
					// e.g. a first page of 5 rows moves start from 0 to 5, and a following
					// load-more of 10 rows moves it to 15.
					start = start + res.getAdvisoryCloseInfoList().size();
					if(!isLoadMore)
					{
						mData.clear();
					}
					mData.addAll(res.getAdvisoryCloseInfoList());
					
					// Both are stopped because the reply may come from either a pull-to-refresh or
					// a load-more.
					listView.stopRefresh();
					listView.stopLoadMore();
					adapter.notifyDataSetChanged();
				}else{
					listView.stopRefresh();
					listView.stopLoadMore();
					ToastUtil.showShort(this, msg);
				}
			}
			// The price and list responses can arrive in either order. Only after both have
			// arrived is the counter reset to 0.
			if(loadFinishedNum == 2){
				// Resetting here lets the next load count its own pair of replies.
				loadFinishedNum = 0;
				dismissLoading();
			}
		}
	}

	@Override
	public void onRefresh() {
		// The reload is posted to the handler and runs later on the queue, not inside the
		// XListView callback.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A refresh restarts from offset 0 and, with isLoadMore false, the list reply
				// replaces the current rows.
				start=0;
				loadData(start, count);
				isLoadMore=false;
				onLoad();
			}
		});
	}
	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Continues from the offset reached so far; with isLoadMore true, the list reply
				// is appended.
				loadData(start, count);
				isLoadMore=true;
				onLoad();
			}
		});
	}
	private void onLoad() {
		// Shows the time of the last load as hours and minutes.
		listView.setRefreshTime(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	    // displayedImages is a static member of the listener class, so it outlives this activity
	    // unless cleared here.
	    AnimateFirstDisplayListener.displayedImages.clear();
	}
}
