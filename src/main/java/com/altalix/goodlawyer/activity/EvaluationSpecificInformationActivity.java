/*
 * Shows one lawyer's rating summary, a count of reviews per star level and a paged list of the
 * reviews, with two buttons that lead to text or phone consultation after an optional login. The
 * lawyer comes from the application's current active lawyer; the screen finishes at once if there
 * is none. Once the local service connects, it requests the star counts (command 24) and the first
 * page of reviews (command 25). dealRemoteServerResponse parses each reply and posts it to
 * mHandler, and processUIHandlerMessage then updates the views. currentListItemPos and
 * isHavingMoreData carry the paging position between refresh and load-more requests.
 */
package com.altalix.goodlawyer.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.data.EvaluateItemData;
import com.altalix.goodlawyer.data.LawyerInfo;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.EvaluateItemTransferData;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.service.ServiceConnectionHandler;
import com.altalix.goodlawyer.util.DateUtils;
import com.altalix.goodlawyer.util.LOG;
import com.altalix.goodlawyer.util.Tools;
import com.altalix.goodlawyer.view.EvaluationNumberProgressView;
import com.altalix.goodlawyer.view.YiListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements the list's refresh and load callbacks, so the pull-down and load-more gestures both
 * end in getLawyerEvaluationSpecificInfo.
 */
public class EvaluationSpecificInformationActivity extends CommonActivity implements
		YiListView.OnRefreshListener, YiListView.OnLoadListener {
	
	//MSG_TYPE
	private static final int MSG_UPDATE_STAR_NUMBERS_VIEW = 0x101;
	/**
	 * The message's obj carries the parsed page of reviews built in dealRemoteServerResponse.
	 */
	private static final int MSG_UPDATE_EVALUATION_LIST = 0x102;
	/**
	 * Login request codes; onActivityResult uses them to know which consultation screen to open
	 * after a successful login.
	 */
	private final int REQUEST_CODE_TEXT_CONSULT_LOGIN = 0;
	private final int REQUEST_CODE_PHONE_CONSULT_LOGIN = 1;
	
	private TextView mBottomLeftBtn;
	private TextView mBottomRightBtn;
	
	private RatingBar mRatingBar;
	private TextView mRatingTextView;
	private EvaluationNumberProgressView mEvaluationProgressViewFive;
	private EvaluationNumberProgressView mEvaluationProgressViewFour;
	private EvaluationNumberProgressView mEvaluationProgressViewThree;
	private EvaluationNumberProgressView mEvaluationProgressViewTwo;
	private EvaluationNumberProgressView mEvaluationProgressViewOne;

	private LawyerInfo mLawyerInfo;
	private ImageView mIconView;
	private TextView mNameTextView;
	private TextView mOfficeTextView;
	private YiListView mEvaluateListView;
	private MyEvaluateAdapter mAdapter;
	/**
	 * Offset of the next page to request; it is reset to 0 on refresh and set to the list size
	 * after each page arrives.
	 */
	private int currentListItemPos = 0;
	/**
	 * A page shorter than this is taken to mean the server has no more reviews.
	 */
	private int PAGE_SIZE = 20;
	private boolean isHavingMoreData = true;
	
	private ArrayList<EvaluateItemData> mEvaluateItemDatas = new ArrayList<EvaluateItemData>();
	/**
	 * Review counts by star level, where index 0 holds one-star and index 4 holds five-star;
	 * filled from the command 24 reply.
	 */
	private int startNumbers[] = new int[5];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View mLocalView = mLayoutInflater.inflate(R.layout.activity_evaluation_specific_information, null);
		addContentView(mLocalView);
		
		setupTitle();
		
		mBottomLeftBtn = (TextView) mMainView.findViewById(R.id.bottom_btn_left);
		mBottomRightBtn = (TextView) mMainView.findViewById(R.id.bottom_btn_right);
		
		mRatingTextView = (TextView) mMainView.findViewById(R.id.tv_rating);
		mEvaluationProgressViewFive = (EvaluationNumberProgressView) mMainView.findViewById(R.id.number_bar_five);
		mEvaluationProgressViewFour = (EvaluationNumberProgressView) mMainView.findViewById(R.id.number_bar_four);
		mEvaluationProgressViewThree = (EvaluationNumberProgressView) mMainView.findViewById(R.id.number_bar_three);
		mEvaluationProgressViewTwo= (EvaluationNumberProgressView) mMainView.findViewById(R.id.number_bar_two);
		mEvaluationProgressViewOne = (EvaluationNumberProgressView) mMainView.findViewById(R.id.number_bar_one);
		
		mEvaluationProgressViewFive.setHeadText("五星:");
		mEvaluationProgressViewFour.setHeadText("四星:");
		mEvaluationProgressViewThree.setHeadText("三星:");
		mEvaluationProgressViewTwo.setHeadText("两星:");
		mEvaluationProgressViewOne.setHeadText("一星:");
		
		mIconView = (ImageView)findViewById(R.id.img_avatar);
		mNameTextView = (TextView) findViewById(R.id.lawyer_name);
		mOfficeTextView = (TextView) findViewById(R.id.lawyer_office);
		mRatingBar = (RatingBar) findViewById(R.id.star_rating_bar);
		mLawyerInfo = GoodLawyerApplication.getSingleInstance().getCurrentActiveLawyer();
		// Everything below reads mLawyerInfo, so a missing lawyer must end the screen here before
		// any request or listener is set up.
		if (mLawyerInfo == null) {
			LOG.eActivity("lawyerInfo is NULL!");
			finish();
			return;
		} else {
			mNameTextView.setText(mLawyerInfo.getmLawyerName());
	        mOfficeTextView.setText(mLawyerInfo.getmLawyerOffice());
	        mRatingBar.setRating(mLawyerInfo.getmRating());
	        
	        // Formats the bar's rating to one decimal for the text beside it, e.g. a rating of 4.5
	        // shows "4.5".
	        String evaluationString = String.format("%.1f", mRatingBar.getRating());
			mRatingTextView.setText(evaluationString);
		}
		if(mLawyerInfo.getmIcon() != null){
			mIconView.setImageBitmap(mLawyerInfo.getmIcon());
		}

		mEvaluateListView = (YiListView) findViewById(R.id.evaluate_list);
		mEvaluateListView.setOnRefreshListener(this);
		mEvaluateListView.setOnLoadListener(this);
		mAdapter = new MyEvaluateAdapter();
		mEvaluateListView.setAdapter(mAdapter);
		
        // Without a user UUID the user is sent to login first; onActivityResult resumes to the
        // text consultation only when login returns RESULT_OK.
        mBottomLeftBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//先判断是否登陆，跳到登陆接口中
				if(getmUserUUID() == null)	 {
					startLogin(REQUEST_CODE_TEXT_CONSULT_LOGIN);
				}
				else{
					startTextConsultActivity();
				}
			}});
        
        mBottomRightBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//判断是否登陆，跳到登陆界面
				if(getmUserUUID() == null){
					startLogin(REQUEST_CODE_PHONE_CONSULT_LOGIN);
				}
				else{
					startPhoneConsultActivity();
				}
			}});

        installLocalServiceSupport(new ServiceConnectionHandler(){
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Both requests are issued only after the local service has connected; the list's
				// refresh path then leads to onRefresh, which loads page one.
				getLawyerEvaluationStarLevelNumber();
				mEvaluateListView.prepareForRefresh();
				mEvaluateListView.onRefresh();
			}
        });

        // Registers this activity for the two command ids it sends, so their replies reach
        // dealRemoteServerResponse.
        addOnResponseListener(25, this);
        addOnResponseListener(24, this);
	}
	
	@Override
	protected void processUIHandlerMessage(Message msg) {
		switch(msg.what){
		case MSG_UPDATE_STAR_NUMBERS_VIEW:
			updateStarNumbersView();
			break;
		case MSG_UPDATE_EVALUATION_LIST:
			int loadMode = mEvaluateListView.getmLoadDataMode();
	        ArrayList<EvaluateItemData> mEvaluateItemDatas = (ArrayList<EvaluateItemData>)msg.obj;
	        // A full page keeps load-more available; e.g. 20 items means there may be more, while
	        // 7 items means this was the last page.
	        if(mEvaluateItemDatas.size() < PAGE_SIZE)
	        	isHavingMoreData = false;
	        else isHavingMoreData = true;
	        
	        // 1: 下拉刷新，2: 加载更多
	        switch (loadMode) {
	        case 1:
	            // A refresh replaces the whole list with the new page; load-more below appends to
	            // it instead.
	            this.mEvaluateItemDatas = mEvaluateItemDatas;
	            mAdapter.notifyDataSetChanged();
	            mEvaluateListView.onRefreshComplete();
	            break;
	        case 2:
	            this.mEvaluateItemDatas.addAll(mEvaluateItemDatas);
	            mEvaluateListView.onLoadComplete();
	            mAdapter.notifyDataSetChanged();
	            break;
	        }
	        mEvaluateListView.updateHeaderAndFooter(isHavingMoreData);
	        // Sets the next request's offset; e.g. after two full pages this is 40, so the next
	        // load asks for start_pos 40 and end_pos 60.
	        currentListItemPos = this.mEvaluateItemDatas.size();
			break;
		}
		super.processUIHandlerMessage(msg);
	}
	
	private void updateStarNumbersView(){
		// Each bar takes its tail count from startNumbers, mapping five-star to index 4 down to
		// one-star at index 0.
		mEvaluationProgressViewFive.setTailText(startNumbers[4]+"");
		mEvaluationProgressViewFour.setTailText(startNumbers[3]+"");
		mEvaluationProgressViewThree.setTailText(startNumbers[2]+"");
		mEvaluationProgressViewTwo.setTailText(startNumbers[1]+"");
		mEvaluationProgressViewOne.setTailText(startNumbers[0]+"");
	}
	
	/**
	 * Serves rows from the activity's mEvaluateItemDatas field, which processUIHandlerMessage
	 * replaces or appends to before calling notifyDataSetChanged.
	 */
	class MyEvaluateAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			if(mEvaluateItemDatas == null || mEvaluateItemDatas.size() == 0){
				return 0;
			}
			return mEvaluateItemDatas.size();
		}

		@Override
		public Object getItem(int position) {
			if(mEvaluateItemDatas == null || mEvaluateItemDatas.size() == 0){
				return null;
			}
			return mEvaluateItemDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(mEvaluateItemDatas == null || mEvaluateItemDatas.size() == 0){
				return null;
			}
			EvaluateItemData data = mEvaluateItemDatas.get(position);
			// Reuses a recycled row view when one is given and inflates a new one only when none
			// is.
			if(convertView == null){
				convertView = mLayoutInflater.inflate(R.layout.list_item_evaluate, null);
			}
			RatingBar ratingBar = ((RatingBar) convertView.findViewById(R.id.rating_bar));
			TextView tvEvaluate = (TextView)convertView.findViewById(R.id.tv_evaluate);
			TextView tvDateTime = (TextView)convertView.findViewById(R.id.tv_date_time);
		
			ratingBar.setRating(data.getmStar());
			tvEvaluate.setText(data.getmEvaluateContent());

			// Wraps the review date in a Calendar so DateUtils can format it relative to the
			// current time.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(data.getmEvaluateDate());
			String dateString = DateUtils.getInstance(getBaseContext()).getIntellegentDateString(calendar);
			tvDateTime.setText(dateString);
			return convertView;
		}
		
	}
	
	//获取律师评价信息
	protected void getLawyerEvaluationSpecificInfo() {
		ClientRequestData crData = new ClientRequestData();
		crData.setCmdid(25);
		crData.setUserId(getmUserUUID());
		crData.addParam("lawyer_id", mLawyerInfo.getUuid());
		// Requests the range from currentListItemPos to currentListItemPos plus PAGE_SIZE; e.g.
		// the first page asks for 0 to 20.
		crData.addParam("start_pos",currentListItemPos+"");
		crData.addParam("end_pos",(currentListItemPos+PAGE_SIZE)+"");
		requestServerData(crData, false, false);
	}
	
	//获取律师各个星级评价数量
	protected void getLawyerEvaluationStarLevelNumber() {
		ClientRequestData requestData = new ClientRequestData();
		requestData.setCmdid(24);
		requestData.setUserId(getmUserUUID());
		requestData.addParam("lawyer_id", mLawyerInfo.getUuid());
		requestServerData(requestData, false, false);
	}

	private void setupTitle() {
		setTopTitle(getResources().getString(R.string.evaluation_specific_information));
		setTopLeftImageView(getResources().getDrawable(R.drawable.back));
		setTopRightImageView(getResources().getDrawable(R.drawable.home));
	}
	
	/**
	 * Override（重载）方法 onLeftImageClick
	 * 
	 * @see com.altalix.goodlawyer.activity.CommonActivity#onLeftImageClick(android.view.View)
	 */
	@Override
	public void onLeftImageClick(View view) {
		finish();
	}

	@Override
	public void onRightImageClick(View view) {
		final Intent intent = new Intent();
		intent.setClass(getBaseContext(), MainActivity.class);
		// 使MainActivity的实例唯一
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * 咨询律师登陆接口
	 */
	protected void startLogin(int requestcode){
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), LoginActivity.class);
		startActivityForResult(intent,requestcode);
	}
	
	/**
	 * 重载此方法，根据不同requestCode值执行不同的操作
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed login returns without RESULT_OK and so opens no consultation
		// screen.
		switch (requestCode) {
		case REQUEST_CODE_TEXT_CONSULT_LOGIN:
			if (resultCode == RESULT_OK) {
				startTextConsultActivity();
			}
			break;
		case REQUEST_CODE_PHONE_CONSULT_LOGIN:
			if (resultCode == RESULT_OK) {
				startPhoneConsultActivity();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void startPhoneConsultActivity(){
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), PhoneConsultAppointActivity.class);
		startActivity(intent);
	}
	
	private void startTextConsultActivity(){
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), SubmitQuestionActivity.class);
		startActivity(intent);
	}

	@Override
	protected void dealRemoteServerResponse(ServerResponseData response) {
		if(response.getCmdId() == 25) {
			// The reply body is a JSON array of transfer objects, which Gson reads into a list
			// using the TypeToken's generic type.
			ArrayList<EvaluateItemTransferData> mTransferDatas = Tools.getDefaultGson().fromJson(
					response.getReturnJsonContent(),
					new TypeToken<ArrayList<EvaluateItemTransferData>>(){}.getType());
			
			ArrayList<EvaluateItemData> mEvaluateItemDatas = new ArrayList<EvaluateItemData>();
			
			// Each transfer object is copied field by field into an EvaluateItemData, the type the
			// adapter displays.
			for (EvaluateItemTransferData data : mTransferDatas) {
				EvaluateItemData itemData = new EvaluateItemData(data.getmStar(), data.getmEvaluateContent(), 
						data.getmEvaluateDate(), data.getmEvaluateUserName(), data.getmGender(), data.getAge());
				mEvaluateItemDatas.add(itemData);
			}
			
			// The view update is deferred to processUIHandlerMessage through mHandler rather than
			// done here.
			Message msg = mHandler.obtainMessage(MSG_UPDATE_EVALUATION_LIST);
			msg.obj = mEvaluateItemDatas;
			mHandler.sendMessage(msg);
		}
		else if(response.getCmdId() == 24){
			// Integer.valueOf throws NumberFormatException if a star field is absent or not
			// numeric, so all five fields are expected in the reply.
			startNumbers[0] = Integer.valueOf(response.getParam("one_star"));
			startNumbers[1] = Integer.valueOf(response.getParam("two_star"));
			startNumbers[2] = Integer.valueOf(response.getParam("three_star"));
			startNumbers[3] = Integer.valueOf(response.getParam("four_star"));
			startNumbers[4] = Integer.valueOf(response.getParam("five_star"));
			
			mHandler.sendEmptyMessage(MSG_UPDATE_STAR_NUMBERS_VIEW);
		}
		super.dealRemoteServerResponse(response);
	}

	@Override
	public void onLoad() {
		getLawyerEvaluationSpecificInfo();
	}

	@Override
	public void onRefresh() {
		// A refresh restarts paging from the first review and assumes more data until a short page
		// arrives.
		currentListItemPos = 0;
		isHavingMoreData = true;
		getLawyerEvaluationSpecificInfo();
	}
}
