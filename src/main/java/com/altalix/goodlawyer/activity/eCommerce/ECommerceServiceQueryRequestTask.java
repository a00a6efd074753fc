/*
 * Fetches e-commerce service offers off the UI thread and hands them back to a caller.
 * doInBackground sends the request object given to execute as a GET to a fixed server endpoint and
 * parses the JSON reply into an AdvisoryECSvResponse. onPostExecute then passes that response,
 * together with the same request, to the callback given at construction. The request is kept in a
 * field between the two steps so that it can travel with the result. A separate static helper
 * turns a response into a list of service view models for display.
 */
package com.altalix.goodlawyer.activity.eCommerce;

import android.os.AsyncTask;

import com.altalix.goodlawyer.activity.model.ECommerceActModel;
import com.altalix.goodlawyer.activity.model.ECommerceLawyerModel;
import com.altalix.goodlawyer.activity.model.ECommerceServiceModel;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.ecommerce.AdvisoryECSvRequest;
import com.altalix.goodlawyer.msghander.message.ecommerce.AdvisoryECSvResponse;
import com.altalix.goodlawyer.pub.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ECommerceServiceQueryRequestTask extends
		AsyncTask<Object, String, AdvisoryECSvResponse> {

	private MsgSenderUtil msgSender = new MsgSenderUtil();
	private AdvisoryECSvRequest request;

	/**
	 * Receives the result once per run, on the UI thread, after the background call finishes.
	 */
	private TaskExeFinishInterface frament;

	public ECommerceServiceQueryRequestTask(TaskExeFinishInterface frament) {
		this.frament = frament;
	}

	@Override
	protected AdvisoryECSvResponse doInBackground(Object... params) {
		// params[0] must be an AdvisoryECSvRequest, or the cast throws. It is stored so that
		// onPostExecute can return it along with its response.
		request = (AdvisoryECSvRequest) params[0];
		String result = msgSender
				.sendDoGetSync(
						"https://www.lawapp.example/server/advisory/queryEcSvAct/",
						request);
		AdvisoryECSvResponse response = (AdvisoryECSvResponse) JsonUtils
				.fromJson(result, AdvisoryECSvResponse.class);
		return response;
	}

	@Override
	protected void onPostExecute(AdvisoryECSvResponse result) {
		super.onPostExecute(result);
		// The parsed result is passed on unchecked, so the callback must cope with whatever
		// JsonUtils returned.
		frament.finishLoadData(result, request);
	}

	/**
	 * Never returns null: a null response or a null service list gives an empty list.
	 */
	public static List<ECommerceServiceModel> toServiceModel(
			AdvisoryECSvResponse response) {
		List<ECommerceServiceModel> modleList = new ArrayList<ECommerceServiceModel>();
		if (response == null || response.getEcsvList() == null) {
			return modleList;
		}
		for (AdvisoryECSvResponse.ECSV ecsv : response.getEcsvList()) {
			ECommerceServiceModel model = new ECommerceServiceModel();
			model.setUuid(ecsv.getUuid());
			model.setDescrption(ecsv.getDescription());
			model.setDurtion(ecsv.getValidDays());
			model.setImgDesc(ecsv.getPicInfoPath());
			model.setName(ecsv.getName());
			model.setSelled(ecsv.getSaleTimes() + "");
			// The price is turned into a float and truncated toward zero, so 199.9 becomes "199".
			model.setAdvicePrice(Float.valueOf(ecsv.getPrice()).intValue() + "");
			model.setValidTime(ecsv.getValidTime());
			model.setAddress(ecsv.getAffectAddress());
			model.setValid(ecsv.getValid());
			model.setExpired(ecsv.getIsExpired());
			model.setLawyerName(ecsv.getLawyerName());
			model.setLawyerFirm(ecsv.getLawyerFirm());
			model.setShareCode(ecsv.getShareCode());
			model.setLawyerPath(ecsv.getLawyerPath());
			model.setLawyerUuid(ecsv.getLawyerUuid());

			// Text and phone acts set the consultation counts; all others are kept as act models
			List<ECommerceActModel> actList = new ArrayList<ECommerceActModel>();
			// Each value is parsed as a double and truncated, so "3.0" becomes 3 and "2.7" becomes
			// 2. If parsing fails, the stack trace is printed and that count stays unset, while
			// the loop goes on with the remaining acts.
			for (AdvisoryECSvResponse.ECSV.ACT act : ecsv.getActList()) {
				if (act.getActType().equalsIgnoreCase("TW01")) {
					try {
						double dd = Double.valueOf(act.getActValue());
						model.setTextTimes(Double.valueOf(dd).intValue());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (act.getActType().equalsIgnoreCase("DH01")) {
					try {
						double dd = Double.valueOf(act.getActValue());
						model.setPhoneTimes(Double.valueOf(dd).intValue());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ECommerceActModel actModel = new ECommerceActModel();
					actModel.setActImg(act.getActImg());
					actModel.setActName(act.getActName());
					actModel.setActType(act.getActType());
					actModel.setActValue(act.getActValue());
					actModel.setActDes(act.getActDes());
					actList.add(actModel);
				}
			}
			model.setActList(actList);

			List<ECommerceLawyerModel> lawyerList = new ArrayList<ECommerceLawyerModel>();
			for (AdvisoryECSvResponse.ECSV.LAWYER lawyer : ecsv.getLawyerList()) {
				ECommerceLawyerModel lawyerModel = new ECommerceLawyerModel();
				lawyerModel.setLawyerFirm(lawyer.getLawyerFirm());
				lawyerModel.setLawyerID(lawyer.getLawyerID());
				lawyerModel.setLawyerName(lawyer.getLawyerName());
				lawyerModel.setLawyerTeam(lawyer.getLawyerTeam());
				// The service price is truncated the same way as the offer price, so 49.5 becomes
				// 49.
				lawyerModel.setSvPrice((int) Float.valueOf(lawyer.getSvPrice())
						.intValue());
				lawyerModel.setSvUnit(lawyer.getSvUnit());
				lawyerModel.setHeadPhoto(lawyer.getImgPath());
				lawyerModel.setGoodAt(lawyer.getGoodAt());
				lawyerModel.setWelCome(lawyer.getWelCome());
				lawyerList.add(lawyerModel);
			}
			model.setLawyerList(lawyerList);
			modleList.add(model);
		}
		return modleList;

	}

}
