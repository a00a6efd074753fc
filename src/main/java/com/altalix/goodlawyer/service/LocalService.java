/*
 * Runs an in-process Android service that sends client requests to the server on one background
 * HandlerThread and hands decoded responses to listeners kept per command id. Binder calls and the
 * service's own tasks become messages for ServiceHandler, so requests run one at a time in posting
 * order. executeRequest passes each request through a session step that adds session_id and
 * request_id, then a local image-cache step for command 502, then the network call through
 * MainBizProcess and decodeProtocolPakcet, and then response checks that can renew an expired
 * session and resend once. Question submission follows the same path in one method and reports to
 * its own callbacks. The service also loads today's phone appointments with command 22, keeps one
 * notification counting those still ahead, and starts or stops the push ServiceManager.
 */
package com.altalix.goodlawyer.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.altalix.goodlawyer.CacheManager;
import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.TelephoneAppointmentActivity;
import com.altalix.goodlawyer.data.AppointmentData;
import com.altalix.goodlawyer.data.QuestionItemData;
import com.altalix.goodlawyer.net.MainBizProcess;
import com.altalix.goodlawyer.net.UserCmdProtocol;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.PhoneAppointmentTransferData;
import com.altalix.goodlawyer.pub.ProtocolPacket;
import com.altalix.goodlawyer.pub.QuestionItemTransferData;
import com.altalix.goodlawyer.pub.Result;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.util.LOG;
import com.altalix.goodlawyer.util.Tools;
import com.altalix.goodlawyer.util.ZipUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.sauronsoftware.base64.Base64;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidpn.client.ServiceManager;

public class LocalService extends Service implements OnResponseListener{

	/**
	 * Message codes for ServiceHandler; MSG_SHOW_TOAST is handled by mToastHandler instead.
	 */
	public static final int MSG_SHOW_TOAST=1;
	public static final int MSG_REQUEST = 2;
	public static final int MSG_SUBMIT_QUESTIONS=3;
	public static final int MSG_UPDATE_TODAY_APPOINTMENT=4;
	public static final int MSG_CANCEL_TODAY_APPOINTMENTS=5;
	/**
	 * Fixed id, so the appointment notification is replaced or cancelled rather than stacked.
	 */
	private static final int ID_APPOINTMENT_NOTIFICATION=0;
	
	/**
	 * Listeners per command id. installCmdListeners fills it in onCreate, and register, unregister
	 * and dispatch here all lock on the map itself.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, List<OnResponseListener>> mListenersMap = new HashMap<Integer, List<OnResponseListener>>();
	private MyBroadcastReceiver myBroadcastReceiver;
	// for getting phone appointment;
	private ArrayList<AppointmentData> mPersonalTodayAppointmentDatas=new ArrayList<AppointmentData>();
	/**
	 * Callbacks for question submission; they are copied under this list's lock before being
	 * called, so a callback may unregister itself.
	 */
	private ArrayList<OnSubmitQuestionCompleteInterface> mOnSubmitQuestionCompleteInterfaces=new ArrayList<OnSubmitQuestionCompleteInterface>();
	/**
	 * Connectivity flags, read in onCreate and refreshed by MyBroadcastReceiver on each
	 * connectivity change.
	 */
	private boolean isWifiConnected=false;
	private boolean is3GConnected=false;
	private ConnectivityManager mConnectivityManager;
	private HandlerThread mWorkThread = null;
	private Looper mServiceLooper = null;
	private ServiceHandler mServiceHandler = null;
	private MainBizProcess mBizProcess ;
	private CacheManager mCacheManager;
	private SessionInterceptor mSessionInterceptor;
	private NotificationManager mNotificationManager;
	/**
	 * shows toasts posted from other threads
	 */
	static Handler mToastHandler = new Handler(){

		private WeakReference<Service> mServiceReference;
		@Override
		public void handleMessage(Message msg) {
			// Uses the application context, so a toast needs no service reference. The handler
			// comes from the no-arg constructor, so it posts to the looper of the thread that
			// initializes this class.
			final Context mService=GoodLawyerApplication.getSingleInstance();
			switch(msg.what)
			{
			case MSG_SHOW_TOAST:
				String s=(String) msg.obj;
				Toast.makeText(mService, s,
						Toast.LENGTH_LONG).show();
				break;
				
			}
		}
		
	};
	
	/**
	 * Class for clients to access. Because we know this service always runs in
	 * the same process as its clients, we don't need to deal with IPC.
	 */
	public class LocalBinder extends Binder {

		public LocalService getService() {
			return LocalService.this;
		}

		/**
		 * Packs the arguments into the message object and a Bundle, under the keys ServiceHandler
		 * reads back, so submission runs on the worker thread and not the caller's.
		 */
		public void submitQuestions(
				ArrayList<QuestionItemData> mQuestionItemDatas,
				String conversationID, String userId, final boolean isInitial) {
			Message msg=new Message();
			msg.what=MSG_SUBMIT_QUESTIONS;
			msg.obj=mQuestionItemDatas;
			Bundle b=new Bundle();
			b.putString("conversation_id", conversationID);
			b.putString("user_id", userId);
			b.putBoolean("boolean", isInitial);
			msg.setData(b);
			mServiceHandler.sendMessage(msg);			
		}

		public void request(ClientRequestData request) {
			Message msg = mServiceHandler.obtainMessage(MSG_REQUEST, request);
			mServiceHandler.sendMessage(msg);
		}		

		/**
		 * Registration takes effect at once on the caller's thread, unlike the request methods,
		 * which only queue messages.
		 */
		public void registerListener(Integer listenerId,
				OnResponseListener  listener) {
			registerOnResponseListener(listenerId, listener);
		}

		public void unregisterListener(Integer listenerId,
				OnResponseListener  listener) {
			unregisterOnResponseListener(listenerId, listener);
		}
		
		public void checkUpdatePhoneAppointment() {
			mServiceHandler.sendEmptyMessage(MSG_UPDATE_TODAY_APPOINTMENT);
		}
		
		/**
		 * Clears the appointment list and cancels the notification on the worker thread, after any
		 * requests already queued.
		 */
		public void cancelTodayAppointmentNotification()
		{
			mServiceHandler.sendEmptyMessage(MSG_CANCEL_TODAY_APPOINTMENTS);
		}
		
		public void registerOnSubmitQuestionCompleteListener(OnSubmitQuestionCompleteInterface inf)
		{
			synchronized (mOnSubmitQuestionCompleteInterfaces) {
				mOnSubmitQuestionCompleteInterfaces.add(inf);
			}
		}
		
		public void unregisterOnSubmitQuestionCompleteListener(OnSubmitQuestionCompleteInterface inf)
		{
			synchronized (mOnSubmitQuestionCompleteInterfaces) {
				mOnSubmitQuestionCompleteInterfaces.remove(inf);
			}
		}
		
		public void startNotificationServcie()
		{
			startBackgroundNotificationServcie();
		}
		
		public void stopNotificationService(boolean isClearCurrentUser)
		{
			stopBackgroundNotificationService(isClearCurrentUser);
		}
		

	}	

	@Override
	public IBinder onBind(Intent intent) {
		LOG.iService("Service onBind");
		return new LocalBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The worker thread and handler must exist before anything below posts a message, such as
		// the appointment fetch.
		mWorkThread = new HandlerThread("ServiceHandlerThread");
		mWorkThread.start();
		mServiceLooper = mWorkThread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		mBizProcess = MainBizProcess.getSingleInstance();
		mCacheManager = new CacheManager();		
		mSessionInterceptor = new SessionInterceptor();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		// Fills the per-command listener lists; registering the service for command 22 on the next
		// line needs that list to exist already.
		UserCmdProtocol.getInstance().installCmdListeners(
				mListenersMap);
		// for getting update AppointmentData
		registerOnResponseListener(22, this);
		
		mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		isWifiConnected=mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
		NetworkInfo mobileInfo=mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		is3GConnected=mobileInfo!=null&&mobileInfo.isConnected();
		
		myBroadcastReceiver=new MyBroadcastReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(myBroadcastReceiver, intentFilter);
		
		// Fetches today's appointments only when online and logged in; otherwise the list stays
		// empty until checkUpdatePhoneAppointment is called.
		if(is3GConnected||isWifiConnected)
		{		
			if(GoodLawyerApplication.getSingleInstance().isLogin())
			getPersonalTodayAppointments();
		}
		
		startBackgroundNotificationServcie();
		
	}
	
    /**
     * Queues a command 22 request for the current user; the reply reaches onResponse because
     * onCreate registers the service for that id.
     */
    private	void getPersonalTodayAppointments()
    {
		ClientRequestData data = new ClientRequestData();
		data.setCmdid(22);
		data.setUserId(GoodLawyerApplication.getSingleInstance()
				.getmUserUUID());
		Message msg = mServiceHandler.obtainMessage(MSG_REQUEST, data);
		mServiceHandler.sendMessage(msg);
    }

	/**
	 * Adds the listener to its command's list, ignoring one already present by equals. The map
	 * must already hold a list for that id, because this method creates none.
	 */
	public void registerOnResponseListener(Integer listenerId,
			OnResponseListener listener) {
		synchronized (mListenersMap) {
			List<OnResponseListener> listeners = mListenersMap.get(listenerId);

			for (OnResponseListener l : listeners) {
				if (l.equals(listener)) {
					return;
				}
			}

			listeners.add(listener);
		}
	}
	
	/**
	 * 开启该通知服务
	 */
	public void startBackgroundNotificationServcie()
	{
		LOG.iService("LocalService:start BackgroundService!");
		// The push service starts only for a logged-in user.
		if(GoodLawyerApplication.getSingleInstance().getmAppStateManager().isLogin())
		{			
		ServiceManager mPushServiceManager = new ServiceManager(
		                getBaseContext());
		 mPushServiceManager.setNotificationIcon(R.drawable.notification);
		 mPushServiceManager.startService();
		}
	}
	
	/**
	 * @param clearUser  清除登录帐号
	 */
	public void stopBackgroundNotificationService(boolean clearUser)
	{
		LOG.iService("LocalService:stop BackgroundService! clearUser? ->"+clearUser);
		// A fresh ServiceManager is built for each stop; when clearUser is set, the stored user is
		// cleared before the push service stops.
		ServiceManager mPushServiceManager = new ServiceManager(
                getBaseContext());
		 mPushServiceManager.setNotificationIcon(R.drawable.notification);
		 if(clearUser)
		 mPushServiceManager.clearCurrentUser();
		 mPushServiceManager.stopService();
		 

	}

	
	/**
	 * Removes the listener if equals finds it; as with registering, the list for the id must
	 * already exist.
	 */
	public void unregisterOnResponseListener(Integer listenerId,
			OnResponseListener listener) {
		synchronized (mListenersMap) {
			List<OnResponseListener> listeners = mListenersMap.get(listenerId);

			boolean isRegistered = false;
			for (OnResponseListener l : listeners) {
				if (l.equals(listener)) {
					isRegistered = true;
					break;
				}
			}
			if (isRegistered) {
				listeners.remove(listener);
			}
		}
	}

	/**
	 * Runs on the worker thread. The response starts as a local result with code 1. The session
	 * step runs first and drops the request when no session can be made, and the 502 cache step
	 * may then answer without the network. A null decode also drops the request, and no listener
	 * is told. After the response checks, each listener registered for the request's cmdid gets
	 * the response on this thread while the map lock is held.
	 */
	private void executeRequest(ClientRequestData request) {
		
        LOG.iApp("executeRequest");
		
		ServerResponseData response=new ServerResponseData();
		Result result=new Result();
		result.setmResultCode(1);
		response.setmResult(result);
		
		if(mSessionInterceptor.interceptRequest(request))
		{			
			return ;
		}
		
		if(!interceptRequest(request,response))
		{
		  
			response=decodeProtocolPakcet(mBizProcess.callServerMainProcess(request));
		  
		
		   if(response==null)
		   return ;
	  }
		
		if (interceptResponse(request, response)) {
			return;
		}
		
		// On a -303 result the session step resends once through a nested executeRequest and
		// returns true, so only the nested call's response reaches listeners.
		if(mSessionInterceptor.interceptResponse(request, response))
		{			
			return;
		}
		
		synchronized (mListenersMap) {
			List<OnResponseListener> listeners = mListenersMap.get(request.getCmdid());
			
			for (OnResponseListener l : listeners) {
				l.onResponse(response);
			}
		}

	}
	
	
	/**
	 * Returns null for a null packet, an unknown tag, a CRC mismatch or any exception, which the
	 * outer catch swallows. A BGS tag yields a made-up response with result code -303, so callers
	 * handle it like an expired session.
	 */
	public ServerResponseData decodeProtocolPakcet(ProtocolPacket packet)
	{
		if(packet==null)
			return null;
		try
		{
		if("BGS".equals(packet.getTag()))
		{
			// 服务器不认得该会话：同会话过期（-303），重建会话后重发
			ServerResponseData expired=new ServerResponseData();
			expired.getmResult().setmResultCode(-303);
			return expired;
		}
		if(!"BGL".equals(packet.getTag()))
		{
			LOG.iService("tag check failed");
			return null;
		}
		else {
			
			int crc=packet.getContentCrc();
			if(crc!=packet.getCrc())
			{
				LOG.iService("crc check failed");
				return null;
			}		
			
			String decodeString=null;
			String _sessId=null;
			
			// Commands excluded by isNotInterceptPacket are decoded with a null session id; all
			// other commands pass the current session id.
			if(ProtocolPacket.isNotInterceptPacket(packet.getCmd()));
			else  _sessId=mSessionInterceptor.sessionId;
			
			// If decoding with the session id throws, it is tried once more with null before the
			// outer catch takes over.
			try {
				 decodeString=ZipUtils.decompressData(packet.getContent(), "DESede", _sessId);
			} catch (Exception e) {
				 decodeString=ZipUtils.decompressData(packet.getContent(), "DESede", null);
			}
			
			LOG.iService("decoded packet: "+decodeString);
			
			Gson json=new Gson();
	       ServerResponseData response=json.fromJson(decodeString, ServerResponseData.class);
	       
	       return response;
		
		}
		
		}
		catch(Exception e)
		{
			
		}
		return null;
	}
	
	/**
	 * Runs the submission synchronously, then gives each registered callback the outcome: the
	 * conversation id on success, null on failure. The conversation id is returned whatever the
	 * outcome.
	 */
	public String submitQuestions(
			ArrayList<QuestionItemData> mDatas,
			String conversationID, String userId, boolean isInital) {
		
		String result=__submitQuestion(mDatas, conversationID, userId,isInital);
		if(result==null)
		LOG.iService("Submit Question FAIL!!!!!!!!!!!!!!!!!");
		else LOG.iService("Submit Question Success!!!!!!");
		
		ArrayList<OnSubmitQuestionCompleteInterface> infs;
		synchronized (mOnSubmitQuestionCompleteInterfaces) {
			infs=new ArrayList<OnSubmitQuestionCompleteInterface>(mOnSubmitQuestionCompleteInterfaces);
		}
		for(OnSubmitQuestionCompleteInterface inf:infs)
		{
			inf.onSubmitQuestionCompleted(result);
		}
		
		return conversationID;

	}
	
	/**
	 * For a successful 502 response, stores the data under resource_url unless a cached file for
	 * it exists; a response answered from the cache therefore writes nothing. Returns false in
	 * every case, so listeners are still called.
	 */
	public boolean interceptResponse(ClientRequestData request, ServerResponseData response) {
				
		switch(response.getCmdId())
		{
		case 502:
			if(response.isSuccess())
			if(!mCacheManager.isLocalCacheExist(request.getParam("resource_url")))
				mCacheManager.cacheBitmapToSdcard(response.getParam("reousrce_data"), request.getParam("resource_url"));
			break;
		}
		
		return false;
	}

	
	/**
	 * For command 502, fills the response from the bitmap cache, with result code 0 and the
	 * request's id as response id. Returns true only when cached content was found, which skips
	 * the network call.
	 */
	public boolean interceptRequest( ClientRequestData request , ServerResponseData   response)
	{		
		boolean isIntercepted=false;
		switch(request.getCmdid())
		{
		case 502:			
			String content=mCacheManager.loadCachedBitmap(request.getParam("resource_url"));
			if(content!=null)
			{
				response.setCmdId(502);
				response.addParam("resource_url", request.getParam("resource_url"));
				response.addParam("reousrce_data", content);
				response.setResponseId(request.getRequestId());
				Result result=response.getmResult();
				result.setmResultCode(0);
				response.setmResult(result);
				isIntercepted=true;
			}
			break;
		}
		return isIntercepted;
		
	}

	/**
	 * Handles command 22 replies: the list is cleared and rebuilt from the returned JSON, so a
	 * reply replaces earlier data, and an empty array leads to the notification being cancelled.
	 */
	@Override
	public void onResponse(ServerResponseData response) {
		    //get personal appointment data and register the notification
		    if(response.getCmdId()==22)
		    {
		    	ArrayList<PhoneAppointmentTransferData> mPhoneAppointmentTransferDatas;
		    	Gson g=Tools.getDefaultGson();
		    	mPhoneAppointmentTransferDatas=g.fromJson(response.getReturnJsonContent(), new TypeToken<ArrayList<PhoneAppointmentTransferData>>(){}.getType());
		    	
		    	mPersonalTodayAppointmentDatas.clear();
		    	if(mPhoneAppointmentTransferDatas.size()!=0)
		    	{
		    		for(PhoneAppointmentTransferData data:mPhoneAppointmentTransferDatas)
		    		{
		    			AppointmentData appointData = new AppointmentData(
		    					null,
		    					data.getLawyerName(),
		    					data.getLawyerOffice(),
		    					data.getAppointmentDate(), 
		    					data.getPrice(), 
		    					data.getPhoneNumber(), 
		    					data.getLawyerPhoneNumber(), 
		    					data.getRelatedConsultId(),
		    					data.getCurrentState(),
		    					data.getIconContent());
		    			
		    			mPersonalTodayAppointmentDatas.add(appointData);
		    		}
		    	}
		    	
		    	checkTodayAppointAndShowNotification();
		    }
	}
	
	private class MyBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Counts a network that is still connecting as connected, unlike onCreate, which checks
		 * isConnected only.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// keep track of the current connectivity state
			isWifiConnected=mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
			NetworkInfo mobileInfo=mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			is3GConnected=mobileInfo!=null&&mobileInfo.isConnectedOrConnecting();
			
		}
		
	}
	/**
	 * 点击(启动)显示常驻的当天约见 首页系统通知(全新:是否当天约见是以 datetime 为准 不是以日期为准)
	 */
	private void checkTodayAppointAndShowNotification()
	{
		// An empty list cancels the notification without building one.
		if(mPersonalTodayAppointmentDatas==null|| mPersonalTodayAppointmentDatas.size()==0)
		{
			mNotificationManager.cancel(ID_APPOINTMENT_NOTIFICATION);
		}
		else
		{
			LOG.iActivity("check today APPOINTMENT!");
			// Counts only appointments whose time is still after now: for 09:00, 14:00 and 18:00
			// checked at 12:00, total is 2 and the text shows 2; with total 0 the notification is
			// cancelled.
			int total=0;
			for(AppointmentData data: mPersonalTodayAppointmentDatas)
			{
				if(data.getmAppointDateTime().getTime()>new Date(System.currentTimeMillis()).getTime())
				total++;
			}
			
			Notification notification=new Notification();
			notification.icon=R.drawable.app_icon;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.flags |= Notification.FLAG_INSISTENT;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			
			
			Intent intent=new Intent();
			intent.setClass(getBaseContext(), TelephoneAppointmentActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent=PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
			
			// The channel must exist before notify on Android 8 and later; creating it again with
			// the same id is allowed.
			mNotificationManager.createNotificationChannel(new NotificationChannel("appointment", "电话预约", NotificationManager.IMPORTANCE_DEFAULT));
			// The flags set above are saved and OR-ed into the built notification, because the
			// builder returns a new object without them.
			int flags=notification.flags;
			notification=new Notification.Builder(getBaseContext(), "appointment").setSmallIcon(notification.icon)
					.setContentTitle("您今天有电话预约！").setContentText("电话预约"+total+"条").setContentIntent(pendingIntent).build();
			notification.flags|=flags;
			
			if(total>0)
			{
			mNotificationManager.notify(ID_APPOINTMENT_NOTIFICATION, notification);
			}
			
			else  mNotificationManager.cancel(ID_APPOINTMENT_NOTIFICATION);
			
			
		}
	}
	/**
	 * Handles messages on the worker thread one at a time, so requests, submissions and
	 * appointment updates never overlap.
	 */
	class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REQUEST:
				ClientRequestData request = (ClientRequestData) msg.obj;
				LOG.iService("REQUEST-CMD:"+request.getCmdid());
				executeRequest(request);
				break;
			case MSG_SUBMIT_QUESTIONS:
				@SuppressWarnings("unchecked")
				ArrayList<QuestionItemData> mDatas=(ArrayList<QuestionItemData>) msg.obj;
				Bundle b=msg.getData();
				String conversation_id=b.getString("conversation_id");
				String user_id=b.getString("user_id");
				final boolean isInitial=b.getBoolean("boolean");
				
				submitQuestions(mDatas, conversation_id, user_id,isInitial);
				break;
				
			case MSG_UPDATE_TODAY_APPOINTMENT:
				getPersonalTodayAppointments();
				break;
				
			case MSG_CANCEL_TODAY_APPOINTMENTS:
				mPersonalTodayAppointmentDatas.clear();
				checkTodayAppointAndShowNotification();
				break;
			}
		}
	}
	
	/**
	 * Builds and sends a command 42 request carrying the questions as JSON. Returns the
	 * conversation id only when the server answers command 42 with result code 0, and null on a
	 * file read error, a blocked session, a failed decode or any other result.
	 */
	public String __submitQuestion(
			ArrayList<QuestionItemData> mDatas,
			String conversationID, String userId , boolean isInitial) 
	{
		  	ClientRequestData crdata=new ClientRequestData();				
			crdata.setCmdid(42);
			crdata.setUserId(userId);
			
			HashMap<String, String> mParams=new HashMap<String, String>();
			mParams.put("conversation_id", conversationID);
			// The boolean param is added only for an initial submission; otherwise it is absent
			// rather than false.
			if(isInitial)
			mParams.put("boolean", "true");
			crdata.setParams(mParams);
			
			
			ArrayList<QuestionItemTransferData> mTransferDatas=new ArrayList<QuestionItemTransferData>(mDatas.size());
			
			for(int i=0;i<mDatas.size();i++)
			{
				
				QuestionItemData data=mDatas.get(i);
				QuestionItemTransferData transferData=new QuestionItemTransferData();
				
				transferData.setmType(data.getmType());
				
				// type 0 is text, types 1 and 2 carry a resource file
				if(transferData.getmType()==0)
				{
					transferData.setmContent(data.getContent());
				}
				else if(transferData.getmType()==1|| transferData.getmType()==2)
				{
					// Local files are read whole and Base64-encoded; a missing file is logged, and
					// the item is still sent with only its type.
					if(data.isLocalResource())
					{
						String path=data.getmResourceFilePath();
						
						
						// read the resource file and encode it as Base64
						
						File ResFile=new File(path);
						if(ResFile.exists())
						{
						// to get file name
		
						transferData.setmResourceFileName(ResFile.getName());	
						transferData.setmFileLength(ResFile.length());
						
						File file=new File(path);
				        
				         // The buffer is sized from the int cast of the file length, and one read
				         // must fill it; a short read throws, and the submission returns null.
				         int len = (int)file.length();   
				         byte[] raw = new byte[len]; 
				         BufferedInputStream bis=null;
						try {
							bis = new BufferedInputStream(new FileInputStream(file));
						
						    
					         int actualReadBytes = bis.read(raw);

					         if(actualReadBytes!=raw.length)
					         {
					        	 throw new IOException("Entire file not read");
					         }

			        String s=Base64.encode(raw, "UTF-8");
					         
							transferData.setmResourceDataBuffer(s);
							
							
						} catch (Exception e1) {
							e1.printStackTrace();
							return null;
						}
						finally
						{
							
								if(bis!=null)
							try {
								bis.close();
							} catch (Exception e) {
								
							}
		
						}
						}
						else {
							LOG.eService("RESOURCE not FOUND !! "+path);
						}
					}
					else {
						
						// Non-local resources are taken from the bitmap cache by path, and the
						// path itself is sent as the file name.
						String path=data.getmResourceFilePath();
						
					     String fileContent=mCacheManager.loadCachedBitmap(path);
					     
					     //get file name
					     transferData.setmResourceFileName(path);
					     //get file's length
					     transferData.setmFileLength(mCacheManager.getCachedBitmapFileLength(path));
						transferData.setmResourceDataBuffer(fileContent)					; 
					}
				}
				
				
				mTransferDatas.add(transferData);
				
			}
			
			Gson gson=new Gson();
			String mQuestionListJson=gson.toJson(mTransferDatas);
			LOG.iActivity("PARAMS:"+mParams.toString());
			
			crdata.setPostJasonContent(mQuestionListJson);
			
			
			//intercept
			
			if(mSessionInterceptor.interceptRequest(crdata))
			{			
				return null;
			}
					
			// This path bypasses executeRequest, so the session step is called directly above and
			// the -303 retry happens here, not in SessionInterceptor.interceptResponse.
			ServerResponseData response=decodeProtocolPakcet( mBizProcess.callServerMainProcess(crdata));
		

			
			if(response==null)
			{				
				return null;
			}
			else {
				// session expired: create a new one and resend
				if(response.getmResult().getmResultCode()==-303)
				{
					 if(mSessionInterceptor.generateSession())
					 {
						 mSessionInterceptor.interceptRequest(crdata);// 带上新会话
						 response=decodeProtocolPakcet( mBizProcess.callServerMainProcess(crdata));
						 if(response==null)
						 {
							 return null;
						 }
					 }
					 else return null;
					
				}
			}
			
			if( response.getCmdId()==42)
			{				
			Result ret=response.getmResult();
			
			if(ret.getmResultCode()==0)
			{
				return conversationID;
			}
			else return null;
			}
			else return null;
   }

	@Override
	public void onDestroy() {
		// Stops the push service but keeps the stored user; quit discards messages still queued on
		// the worker thread.
		unregisterReceiver(myBroadcastReceiver);
		stopBackgroundNotificationService(false);
		mWorkThread.quit();
		super.onDestroy();
	}

	
	/**
	 * Holds the session id and a request counter shared by all requests that pass the session
	 * step; generateSession and command 1 responses set them.
	 */
	private class SessionInterceptor{
		
		String sessionId=null;
		int requestId=-1;
		String uid=null;
		ClientRequestData resentRequest=null;
		
		
		public SessionInterceptor() {	
			uid=((GoodLawyerApplication)getApplication()).getmUserUUID();
		}
		
		public boolean interceptRequest(ClientRequestData request)
		{
			boolean isIntercepted=false;
			// Commands excluded by isNotInterceptPacket pass through unchanged and are never
			// blocked.
			if(ProtocolPacket.isNotInterceptPacket(request.getCmdid()));
			else 
			{
				// A missing session or a negative counter triggers generateSession, and if that
				// fails the request is blocked.
				if(this.sessionId==null|| requestId<0)
				{
					if(!generateSession())
					{
					isIntercepted=true;
				
					}
				}
				
				if(!isIntercepted)
				{
				   // Pre-increment: after a session reply with request_id 5, the next two requests
				   // carry 6 and 7. The user id is also replaced with the application's current
				   // one.
				   requestId++;
				   request.addParam("session_id", sessionId);
				   request.addParam("request_id", String.valueOf(requestId));
				   request.setUserId(((GoodLawyerApplication)getApplication()).getmUserUUID());				  
				}
				
			}			
			return isIntercepted;
		}
		
		public boolean interceptResponse(ClientRequestData request, ServerResponseData response)
		{
			boolean isIntercepted=false;
			
			// A -303 result renews the session and resends the request once. resentRequest marks
			// the request being resent, so a second -303 for it does not lead to another resend.
			// The -303 response itself never reaches listeners.
			if(response.getmResult().getmResultCode()==-303)
			{				
				 if(request!=resentRequest&&generateSession())
					{
						 resentRequest=request;// 只重发一次
						 executeRequest(request);						
						 resentRequest=null;
					}
				  isIntercepted=true;
			}
			else {
			
			switch(response.getCmdId())
			{
			// A command 1 response replaces the session id and counter; a parse error is printed,
			// and the values set before it stay.
			case 1:
				try {
					   this.sessionId=response.getParam("session_id");
					   this.requestId=Integer.valueOf(response.getParam("request_id"));
				} catch (Exception e) {
					
					e.printStackTrace();
				}								
				break;
			}
			
			}
			return isIntercepted;
		}
		
		/**
		 * Only for a logged-in user: sends command 503 with the user's uuid straight through
		 * MainBizProcess, skipping the session step, and stores the returned session id and
		 * counter on success. Returns false when not logged in, on a null decode or on a failed
		 * result.
		 */
		public boolean generateSession()
		{
			boolean isSuccess=false;
			GoodLawyerApplication app=(GoodLawyerApplication)getApplication();
			if(app.isLogin())
			{			
				 ClientRequestData sessionRequestData=new ClientRequestData();
				 sessionRequestData.setCmdid(503);
				 sessionRequestData.addParam("uuid", app.getmUserUUID());
				 
				 ServerResponseData response=decodeProtocolPakcet(mBizProcess.callServerMainProcess(sessionRequestData));
			
				 if(response!=null)
					{
						if(response.isSuccess())
				        { 
							   this.sessionId=response.getParam("session_id");
							   this.requestId=Integer.valueOf(response.getParam("request_id"));
							   isSuccess=true;				        
						}				
					}
			}
			return isSuccess;
		}
		
		
	}
}
