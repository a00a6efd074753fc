/*
 * Shows details of the lawyer stored as the application's active lawyer, starting with the summary
 * fields already held in memory. Once the local service connects, a command 6 request carrying
 * that lawyer's uuid fetches the longer texts. The JSON response is parsed into
 * mLawyerSpecificInfo and an empty message is posted. The UI handler then copies the strength,
 * personal data and office details into their views. The left button closes the screen and the
 * right button returns to MainActivity.
 */
package com.altalix.goodlawyer.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.data.LawyerInfo;
import com.altalix.goodlawyer.data.LawyerSpecificInfo;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.service.ServiceConnectionHandler;
import com.altalix.goodlawyer.util.LOG;
import com.altalix.goodlawyer.util.Tools;

public class LawyerSpecificInfoActivity extends CommonActivity {

	private LawyerInfo mLawyerInfo;
	private LawyerSpecificInfo mLawyerSpecificInfo;
	private TextView mLawyerNameView;
	private TextView mLawyerOfficeView;
	private TextView mStrenthView;
	private TextView mWorkPlaceView;
	private TextView mStrenthDetailView;
	private TextView mPersonalDataView;
	private ImageView mIconView;
	private RatingBar mRatingBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = mLayoutInflater.inflate(R.layout.activity_lawyer_specific_info, null);
		addContentView(view);
		setupTitle();
		
		mIconView = (ImageView) mMainView.findViewById(R.id.img_avatar);
		mRatingBar = (RatingBar) mMainView.findViewById(R.id.star_rating_bar);
		mLawyerNameView = (TextView)mMainView.findViewById(R.id.lawyer_name);
		mLawyerOfficeView = (TextView)mMainView.findViewById(R.id.lawyer_office);
		mStrenthView = (TextView)mMainView.findViewById(R.id.strenth);
		mStrenthDetailView = (TextView)mMainView.findViewById(R.id.id_strenth);
		mPersonalDataView = (TextView)mMainView.findViewById(R.id.id_personal_data);
		mWorkPlaceView = (TextView)mMainView.findViewById(R.id.id_work_place);
		
		mLawyerInfo = GoodLawyerApplication.getSingleInstance().getCurrentActiveLawyer();
		// With no active lawyer only a warning is logged. The summary views stay empty and
		// getLawyerSpecificInfo later returns without sending a request.
		if(mLawyerInfo == null) {
			LOG.wActivity("mLawyerInfo is NULL!");
		} else {
			mLawyerNameView.setText(mLawyerInfo.getmLawyerName());
			mRatingBar.setRating(mLawyerInfo.getmRating());
			mLawyerOfficeView.setText(mLawyerInfo.getmLawyerOffice());
			mStrenthView.setText(mLawyerInfo.getmStrenth());
			if(mLawyerInfo.getmIcon() != null) mIconView.setImageBitmap(mLawyerInfo.getmIcon());
		}
		
		installLocalServiceSupport(new ServiceConnectionHandler() {

			@Override
			public void onServiceDisconnected(ComponentName name) {	}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				getLawyerSpecificInfo();
			}
		});
		
		addOnResponseListener(6, this);

	}

	protected void getLawyerSpecificInfo() {
		if(mLawyerInfo == null) return;
		ClientRequestData data = new ClientRequestData();
		data.setCmdid(6);
		data.addParam("lawyer_id", mLawyerInfo.getUuid());
		
		requestServerData(data, true, false);
	}
	
	private void setupTitle() {
		setTopTitle(getString(R.string.lawyer_info));
		setTopLeftImageView(getBaseContext().getResources().getDrawable(R.drawable.back));
		setTopRightBtnText(getString(R.string.home_page));
	}

	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	@Override
	public void onRightBtnClick(View view) {
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), MainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity in the task by closing the
		// activities above it, and this screen finishes as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		
		finish();
	}

	@Override
	protected void processUIHandlerMessage(Message msg) {
		LOG.iActivity("MSG:"+msg.what);
		// Every message refreshes the detail views, but only once a response has been parsed;
		// before that the views keep their layout text.
		if(mLawyerSpecificInfo != null) {
			mStrenthDetailView.setText(mLawyerSpecificInfo.getmStrenthContent());
			mPersonalDataView.setText(mLawyerSpecificInfo.getmPersonalInfoContent());
			mWorkPlaceView.setText(mLawyerSpecificInfo.getmLawyerOfficeDetail());
		}
		super.processUIHandlerMessage(msg);
	}

	@Override
	protected void dealRemoteServerError(int resultCode) {
		super.dealRemoteServerError(resultCode);
	}

	@Override
	protected void dealRemoteServerResponse(ServerResponseData response) {
		// Responses for other commands are ignored entirely, and the superclass handling is
		// skipped for them too.
		if(response.getCmdId() == 6) {
			mLawyerSpecificInfo = Tools.getDefaultGson().fromJson(response.getReturnJsonContent(), LawyerSpecificInfo.class);
			mHandler.sendEmptyMessage(0);
			
			super.dealRemoteServerResponse(response);
		}
	}
}
