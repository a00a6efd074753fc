/*
 * Drives request and response exchanges with the server and applies the startup configuration it
 * returns. callServerMainProcess wraps a ClientRequestData in a ProtocolPacket, turns it into a
 * transfer string, posts it through HttpClientUtil and parses the reply back into a packet.
 * getAppConfig uses that path with command 1003. It decodes the reply content into a
 * ServerResponseData and copies each recognised parameter, plus a dispute category list, into the
 * given AppConfigManager, marking it initialised only at the end.
 */
package com.altalix.goodlawyer.net;

import com.altalix.goodlawyer.AppConfigManager;
import com.altalix.goodlawyer.data.DisputeCategory;
import com.altalix.goodlawyer.data.DisputeType;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.DisputeCategoryTransferData;
import com.altalix.goodlawyer.pub.DisputeTypeTransferData;
import com.altalix.goodlawyer.pub.ProtocolPacket;
import com.altalix.goodlawyer.pub.Result;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.util.LOG;
import com.altalix.goodlawyer.util.ZipUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class MainBizProcess {
	private static MainBizProcess mBizProcess;
	
	/**
	 * Lazily creates one shared instance on the first call; later calls return the same object.
	 */
	public static MainBizProcess getSingleInstance(){
		if (mBizProcess == null){
			mBizProcess = new MainBizProcess();
		}
		return mBizProcess;
	}
	
	/**
	 * Any exception while packing, sending or parsing is printed and swallowed, so a null return
	 * covers both network failure and a bad reply. A null body from HttpClientUtil is passed to
	 * fromTransferString as is.
	 */
	public ProtocolPacket callServerMainProcess(ClientRequestData requestInfo){
		LOG.iApp("callSserverMainProcess PID:"+android.os.Process.myPid()+",TID:"+Thread.currentThread().getId());
		
		ProtocolPacket requestPacket = null;
		ProtocolPacket responseInfo = null;
		try {
			requestPacket = ProtocolPacket.generatePacket(requestInfo);	
			String json = ProtocolPacket.toTransferString(requestPacket);
			LOG.iApp("to server packetStr:"+requestPacket);
			LOG.iApp("to server JsonStr:"+json);
			String resultJsonStr = HttpClientUtil.sendToHttpServer(json);
			LOG.iApp("from server resultJsonStr:"+resultJsonStr);
			responseInfo = ProtocolPacket.fromTransferString(resultJsonStr);
			LOG.iApp("from server packetStr:"+responseInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return responseInfo;
	}
	
	
	/************Get System Config  From Server********************************************/
	public boolean getAppConfig(AppConfigManager manager) {
		LOG.iNet("getAppconfig...");
		ClientRequestData crd = new ClientRequestData();
		// The reply is accepted below only if it carries the same id, 1003.
		crd.setCmdid(1003);
		
		crd.addParam("software_platform_type", "tap");
		crd.addParam("user_terminal_type", "tuc");
		MainBizProcess bizProc = MainBizProcess.getSingleInstance();
		ProtocolPacket retPacket = bizProc.callServerMainProcess(crd);
		Gson gson = new Gson();
		ServerResponseData srd = null;
		try {
			// A null packet from the server call makes getContent throw here. That, like any
			// decompression or JSON error, is caught and leads to a false return.
			srd = gson.fromJson(ZipUtils.decompressData(retPacket.getContent(), "DESede", null),
					ServerResponseData.class);
		} catch (Exception e) {
			srd = null;
		}
		if (srd == null) {
			return false;
		} else {
			//check cmd id
			if (srd.getCmdId() == 1003) {
				Result ret = srd.getmResult();
				if (ret.getmResultCode() == 0) {
					HashMap<String, String> mMap = srd.getParams();
					//server center number
					String serverCenterNumber = mMap.get("server_center_number");
					if (serverCenterNumber != null
							&& serverCenterNumber.length() > 0) {
						manager.setmServerCenterPhoneNumber(serverCenterNumber);
					}
					//version code
					try {
						// A missing or non-numeric version_code throws inside this try and is
						// ignored, and a value of 0 or less is also skipped.
						int latestVersionCode = Integer.valueOf(mMap.get("version_code"));
						if (latestVersionCode > 0) {
							manager.setmLatestVersionCode(latestVersionCode);
						}
					} catch (Exception ex) {

					}
					
					//version name
					String latestVersionName = mMap.get("version_name");
					if (latestVersionName != null && latestVersionName.length() > 0) {
						manager.setmLatestVersionName(latestVersionName);
					}
					//version force ?
					String versionForce = mMap.get("version_force_upgrade");
					// Only the exact string "1" sets the flag. Any other value leaves the
					// manager's current setting, so this path never clears it.
					if (versionForce != null && "1".equals(versionForce)) {
						manager.setIsForceUpgrade(true);
					}
					
					//update url
					String updateURL = mMap.get("upgrade_url");
					if (updateURL != null && updateURL.length() > 0) {
						manager.setmSoftwareUpdateURL(updateURL);
					}
					//phone number regexp
					String phoneFormat = mMap.get("phone_number_regexp");
					if (phoneFormat != null && phoneFormat.length() > 0) {
						manager.setmPhoneFormatRegex(phoneFormat);
					}
					
					//global price
					String globalPriceStr = mMap.get("g_question_price");
					// Unlike version_code, this value and the numeric values after it are parsed
					// outside any inner try. A present but non-numeric value therefore throws out
					// of getAppConfig before the categories are stored.
					if (globalPriceStr != null && globalPriceStr.length() > 0) {
						float globalPrice = Float.valueOf(globalPriceStr);
						manager.setmGlobalQuestionPrice(globalPrice);
					}
					
					//acceptable delay days
					String acceptableDelayDaysStr = mMap.get("acceptable_delay_days");
					if (acceptableDelayDaysStr != null && acceptableDelayDaysStr.length() > 0) {	
						int acceptableDelayDays = Integer.valueOf(acceptableDelayDaysStr);
						if (acceptableDelayDays>=0){
							manager.setmAcceptableDelayDays(acceptableDelayDays);
						}
					}
					
					//icon pic limit
					String iconPicLimitStr = mMap.get("icon_pic_limit");
					if (iconPicLimitStr != null && iconPicLimitStr.length() > 0) {	
						float iconPicLimit = Float.parseFloat(iconPicLimitStr);
						if (iconPicLimit > 0.0f){
							manager.setmIconPicSizeLimit(iconPicLimit);
						}
					}
					
					//conversation pic limit
					String conversationPicLimitStr = mMap.get("conversation_pic_limit");
					if (conversationPicLimitStr != null && conversationPicLimitStr.length() > 0) {	
						float conversationPicLimit = Float.parseFloat(conversationPicLimitStr);
						if (conversationPicLimit > 0.0f){
							manager.setmConversationPicSizeLimit(conversationPicLimit);
						}
					}
					
					//phone appointment default minutes
					String phoneappointmentMinuteString = mMap.get("default_phone_consult_time_unit");
					if (phoneappointmentMinuteString!=null && phoneappointmentMinuteString.length()>0){
						Integer i = Integer.valueOf(phoneappointmentMinuteString);
						if (i>0){
							manager.setmPhoneAppointmentMinutes(i);
						}
					}
					//dispute category
					String typeJson = ret.getmResultInfo();
					// The category list comes as JSON in the result info. A null list, or a
					// category with a null type list, is replaced by an empty one.
					ArrayList<DisputeCategoryTransferData> mTypes = 
							gson.fromJson(typeJson, 
									new TypeToken<ArrayList<DisputeCategoryTransferData>>(){}.getType());
					if (mTypes == null) {
						mTypes = new ArrayList<DisputeCategoryTransferData>();
					}
					ArrayList<DisputeCategory> mCategories = new ArrayList<DisputeCategory>(mTypes.size());
					for (DisputeCategoryTransferData data : mTypes){
						DisputeCategory mCategory = new DisputeCategory();
						ArrayList<DisputeTypeTransferData> mTransferTypeDatas = data.getmTypes();
						if (mTransferTypeDatas == null) {
							mTransferTypeDatas = new ArrayList<DisputeTypeTransferData>();
						}
						ArrayList<DisputeType> mDisputeTypes = new ArrayList<DisputeType>(mTransferTypeDatas.size());
						for (DisputeTypeTransferData typeData:mTransferTypeDatas){
							DisputeType type = new DisputeType(typeData.getUuid(), typeData.getName());
							mDisputeTypes.add(type);
						}
						//--------first  type always 最新-------------------------
						mCategory.setName(data.getName());
						mCategory.setUuid(data.getUuid());
						mCategory.setmTypes(mDisputeTypes);
						// Each category gets an extra type at index 0, carrying the category's own
						// uuid and the label 最新, ahead of the server's types. For example, server
						// types [A, B] become [最新, A, B].
						mDisputeTypes.add(0, new DisputeType(
								mCategory.getUuid(), "最新"));
						//------------------------------------------
						mCategories.add(mCategory);
					}
					// A final category with a null uuid, the label 其他 and null types is always
					// appended, so the list holds one more entry than the server sent.
					mCategories.add(new DisputeCategory(null, "其他", null));
					manager.setmDisputeCategories(mCategories);
					
					// Marking the manager initialised and notifying it happen only here, after
					// every setting and the category list are stored.
					manager.setInitOver(true);
					manager.pullDataFromRomoteOver();
					return true;
				}
				else{
					return false;
				}
			}
			else{
				return false;
			}
		}
		
	}
}
