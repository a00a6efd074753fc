/*
 * Fetches and displays the user's invite code, invited-friend count and free consultation counts,
 * and passes the code to the green-channel screen. When the local service connects, a command 998
 * request carrying the user id is sent and a five-second delayed message is queued.
 * dealRemoteServerResponse removes that message and forwards the response to the UI handler, where
 * processUIHandlerMessage fills the text views and stores the code.
 */
package com.altalix.goodlawyer.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.service.ServiceConnectionHandler;

public class InviteFriendsActivity extends CommonActivity{

	private final int MSG_USER_GET_INVITE_INFO_RESPONSE = 0x108;
	private final int MSG_CANCEL_PROGRESS_DIALOG = 0x109;
	
	Button greenChannel;
	/**
	 * Stays null until the command 998 response has been handled.
	 */
	String personal_code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mLocalView = mLayoutInflater.inflate(R.layout.activity_invite_friends, null);
		addContentView(mLocalView);
		
		setTopTitle(getString(R.string.invite_friends));
		setTopLeftImageView(getResources().getDrawable(R.drawable.back));
		
		
		installLocalServiceSupport(new ServiceConnectionHandler() {

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				ClientRequestData request = new ClientRequestData();
				request.setCmdid(998);
				request.setUserId(((GoodLawyerApplication)getApplication()).getmUserUUID());
				requestServerData(request, true, true);
				// Queued after the request; dealRemoteServerResponse removes it if the 998
				// response arrives first.
				mHandler.sendEmptyMessageDelayed(MSG_CANCEL_PROGRESS_DIALOG, 5000);
			}
		});
		
		// Listens for the same command id, 998, that the request above sends.
		addOnResponseListener(998, this);

	}
	

	
	public void onObtainGreenChannelClick(View view){
		
		Intent intent = new Intent();
		// If tapped before the response arrives, this extra is null.
		intent.putExtra("personal_code", personal_code);
		intent.setClass(getBaseContext(), ObtainGreenChannelActivity.class);
		startActivity(intent);
	
	}
	
	@Override
	protected void processUIHandlerMessage(Message msg){
		
		switch(msg.what){
		case MSG_USER_GET_INVITE_INFO_RESPONSE:
        {
			ServerResponseData response = (ServerResponseData)msg.obj;
			
			TextView mInviteCode = (TextView) findViewById(R.id.invitecode);
			// The font tag makes Html.fromHtml render the code in green after the plain label.
			mInviteCode.setText(Html.fromHtml(String.format("%s<font color=\"#66a543\">%s</font>", getString(R.string.my_invitationcode),response.getParam("invite_code"))));
			personal_code = response.getParam("invite_code");
			
			TextView mInviteNumber = (TextView) findViewById(R.id.invitefriendsnumber);
			// Integer.valueOf throws NumberFormatException if the parameter is absent or not
			// numeric. For example, "3" renders as label, then a green 3, then the suffix.
			mInviteNumber.setText(Html.fromHtml(String.format("%s<font color=\"#66a543\">%d</font>%s", getString(R.string.invite_friends),Integer.valueOf(response.getParam("invite_friends_number")),getString(R.string.invite_friends_man))));
			
			TextView mGraphicConsultNumber = (TextView) findViewById(R.id.freegraphicconsult);
			mGraphicConsultNumber.setText(Html.fromHtml(String.format("%s<font color=\"#66a543\">%d</font>%s", getString(R.string.free_graphic_consult),Integer.valueOf(response.getParam("free_graphic_consult")),getString(R.string.free_graphic_consult2))));
			
			TextView mPhoneConsultNumber = (TextView) findViewById(R.id.freephoneconsult);
			mPhoneConsultNumber.setText(Html.fromHtml(String.format("%s<font color=\"#66a543\">%d</font>%s", getString(R.string.free_phone_consult),Integer.valueOf(response.getParam("free_phone_consult")),getString(R.string.free_graphic_consult2))));
           
            
			break;
        }
		}
	}
	
	@Override
	protected void dealRemoteServerError(int resultCode){
		switch(resultCode){
		
        // Result code 1 gets its own dialog, and then the base class handles the error as well.
        case 1:
        	showMessageDialog(getString(R.string.get_user_part_info_failed));
        	break;
		}
		
		super.dealRemoteServerError(resultCode);
	}
	
	@Override
	protected void dealRemoteServerResponse(ServerResponseData response){
		
		if (response.getCmdId() == 998){
			mHandler.removeMessages(MSG_CANCEL_PROGRESS_DIALOG);
			// The response is handed to the handler, so processUIHandlerMessage does the view
			// updates rather than this callback.
			Message msg = mHandler.obtainMessage(MSG_USER_GET_INVITE_INFO_RESPONSE, response);
			mHandler.sendMessage(msg);
		}
		
		super.dealRemoteServerResponse(response);
	}
	
	@Override
	public void onLeftBtnClick(View view){
		
		finish();
	}
	
	
	public void onAppointmentClick(View view){
		
		
	}
	
	
	public void onAskQuestionClick(View view){

	}

}
