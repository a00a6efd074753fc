/*
 * Fetches a consultation's dialogue from the server in the background, merges new entries into the
 * local tables and appends them to the on-screen list. doInBackground reads the question's stored
 * update time and the newest stored dialogue create time, and sends the latter as the select time.
 * When the response names a lawyer it also fetches that lawyer's details and updates the question
 * row. Each returned entry then goes through saveDialogue, except user entries already stored
 * locally. saveDialogue saves Dialogue rows, fills diaList with DialogueModel items and carries
 * the newest create time forward, which becomes the question's update time. onPostExecute runs on
 * the UI thread, shows lawyer info and appends the models to the adapter.
 */
package com.altalix.goodlawyer.activity.consult;

import android.os.AsyncTask;

import com.altalix.goodlawyer.activity.model.DialogueModel;
import com.altalix.goodlawyer.dao.DialogueDao;
import com.altalix.goodlawyer.dao.QuestionDao;
import com.altalix.goodlawyer.dao.pojo.Dialogue;
import com.altalix.goodlawyer.dao.pojo.Question;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryDetailSelectRequest;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryDetailSelectResponse;
import com.altalix.goodlawyer.pub.Consts;
import com.altalix.goodlawyer.pub.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DialogueActivityRequestDialogueTask extends
		AsyncTask<Object, Object, DialogueActivityRequestDialogueTaskResult> {

	private QuestionDao questionDao;

	private DialogueDao dialogueDao;

	private DialogueContentListAdapter adapter;

	private DialogueActivity activity;
	
	/**
	 * One sender instance serves both the advisory request and the lawyer detail request.
	 */
	private MsgSenderUtil msgSender = new MsgSenderUtil();

	/**
	 * Takes the activity's DAOs and list adapter, so rows saved here and items appended in
	 * onPostExecute go to the same data the activity shows.
	 */
	public DialogueActivityRequestDialogueTask(DialogueActivity activity) {
		super();
		this.questionDao = activity.getQuestionDao();
		this.dialogueDao = activity.getDialogueDao();
		this.adapter = activity.getAdapter();
		this.activity = activity;
	}

	@Override
	protected DialogueActivityRequestDialogueTaskResult doInBackground(Object... params) {
		// 构造联网所需要的对象
		AdvisoryDetailSelectRequest request = new AdvisoryDetailSelectRequest();
		// params[0] is the advisory uuid. It is the request key, the question lookup key and the
		// questionUuid of every saved row, and it must be non-null because this line sits outside
		// any try block.
		request.setAdvisoryUuid(params[0].toString());
		
		DialogueActivityRequestDialogueTaskResult result = new DialogueActivityRequestDialogueTaskResult();
		
		// 取出question表中最后一次更新的时间
		String lastUpdateTime = "0000-00-00 00:00:00";
		Question q = null;
		// A failed lookup is only logged, which leaves q null and lastUpdateTime at its default.
		try{
			q = questionDao.find(params[0].toString());
			if (q != null){
				lastUpdateTime=q.getUpdateTime();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// 取出dialogue最后一次更新的时间
		String selectTime = "0000-00-00 00:00:00";
		try {
			// On failure selectTime keeps its default and the request still goes out.
			selectTime = dialogueDao.findMaxCreateTime(params[0].toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		request.setSelectTime(selectTime);
		// 构造返回值

		List<DialogueModel> diaList = new ArrayList<DialogueModel>();
		try {
			// 发送联网请求
			String retValue = msgSender
					.sendDoGetSync(
							"https://app.service.example/GoServer/advisory/advisoryDetailSelect/", request);
			// Any network or parse exception from here on jumps to the outer catch. The models
			// already added to diaList are still returned.
			AdvisoryDetailSelectResponse response = (AdvisoryDetailSelectResponse) JsonUtils
					.fromJson(retValue, AdvisoryDetailSelectResponse.class);

			// 如果存在律师信息，获取律师数据
			if (response.getFkA03() != null
					&& !"".equals(response.getFkA03())) {
				
				// The lawyer uuid is recorded as soon as the advisory response names one, even if
				// the detail call below fails.
				result.setLawyerUuid(response.getFkA03());
				
				com.altalix.goodlawyer.msghander.message.LawyerDetailRequest request2 = new com.altalix.goodlawyer.msghander.message.LawyerDetailRequest();
				request2.setLawyerUuid(response.getFkA03());
				
				String ret = msgSender
						.sendDoGetSync(
								"https://app.service.example/GoServer/searchlawyer/lawyerDetailSelect/",
								request2);
				
				com.altalix.goodlawyer.msghander.message.LawyerDetailResponse response2 = (com.altalix.goodlawyer.msghander.message.LawyerDetailResponse) JsonUtils
						.fromJson(ret,
								com.altalix.goodlawyer.msghander.message.LawyerDetailResponse.class);
				
				// Lawyer details and question status are recorded only on return code "0".
				// Otherwise onPostExecute skips the lawyer display.
				if ("0".equals(response2.getReturnCode())) {

					// 更新问题表，将问题设置成消息已读
					
					result.setResponse(response2);
					result.setQuestionStatus(response.getStatus());
					
					// The question row gets the lawyer's name, picture path and status and is
					// marked as read. A failure here is logged and the dialogue merge still runs.
					try {
						q.setLawyerName(response2.getLawyerName());
						q.setLawyerUuid(response.getFkA03());
						q.setLaywerPicPath(response2.getSelfPath());
						q.setStatus(response.getStatus());
						q.setHasMessage(Consts.QUESTION_HAVE_READ_MESSAGE);
						questionDao.update(q);
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			}
			
			// 更新dialogue表
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
			// Stored rows are loaded once before the loop, so rows saved during the loop are not
			// part of the duplicate check.
			List<Dialogue> dialogues = dialogueDao.getDialogueList(params[0].toString());
			// Entries from any speaker other than the user (userType not 0) are always saved.
			for (AdvisoryDetailSelectResponse.AdvisoryConstent aContent : response.getAdvisoryConstentList()) {				
				// 非用户发布的消息
				if (aContent.getUserType() != 0){
					// 保存律师新发布消息和之前的消息
					lastUpdateTime = saveDialogue(aContent, sdf, lastUpdateTime, diaList, params);
				}else{
					if (dialogues != null && dialogues.size()>=0){

						boolean flag = true;
						// 判断消息是否已经保存过，保存过的话就不再保存
						for (Dialogue di : dialogues){
							String dialogueCon = di.getContent();
							// An entry counts as already stored when a stored user row has the
							// same create time and its content equals either the entry's text or
							// its image path. For example, an entry with text "hi" and an image at
							// time T matches a stored text row "hi" at T, so the whole entry is
							// skipped, image included.
							if ((di.getSpeaker() == 0) && (dialogueCon != null)&&
									(dialogueCon.equals(aContent.getContent())||dialogueCon.equals(aContent.getImgPath()))
									&&(di.getCreateTime().equals(aContent.getCreateTime()))){
								flag = false;
								break;
							}
						}
						if (flag){
							lastUpdateTime = saveDialogue(aContent, sdf, lastUpdateTime,
									 diaList, params);
						}
					}else{
						lastUpdateTime = saveDialogue(aContent, sdf, lastUpdateTime,
								 diaList, params);
					}
				}
			}			
			// The newest create time seen during the merge becomes the question's update time.
			q.setUpdateTime(lastUpdateTime);
			questionDao.update(q);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		result.setModelList(diaList);
		return result;
	}

	@Override
	protected void onPostExecute(
			DialogueActivityRequestDialogueTaskResult result) {
		super.onPostExecute(result);
		
		// The lawyer's picture URL is built by prefixing the server base to the returned selfPath.
		if (result.getResponse() != null){
			activity.displayLawyerInfo(
					result.getLawyerUuid(),
					result.getResponse().getLawyerName(),
					result.getResponse().getWelCome(),
					"http://app.service.example/GoServer"
							+ result.getResponse().getSelfPath(),result.getQuestionStatus());
		}
		
		if (result != null && result.getModelList() != null) {
			// The list is reversed in place before it is appended. The adapter gets entries in the
			// opposite order from the response, and within one entry the text model now comes
			// before the image model.
			Collections.reverse(result.getModelList());
			adapter.getDialogueList().addAll(result.getModelList());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 保存对话消息
	 * 
	 * @param aContent
	 * @param sdf
	 * @param lastUpdateTime
	 * @param diaList
	 * @param params
	 * @return 最后一次更新时间
	 */
	private String saveDialogue(AdvisoryDetailSelectResponse.AdvisoryConstent aContent,
			SimpleDateFormat sdf, String lastUpdateTime, List<DialogueModel> diaList, Object... params)
			throws Exception {
		// Both ids are generated up front so that each saved row and its model share the same
		// uuid.
		String diauuid = UUID.randomUUID().toString().replaceAll("-", "");
		String imguuid = UUID.randomUUID().toString().replaceAll("-", "");
		Dialogue dia = new Dialogue();
		dia.setCreateTime(aContent.getCreateTime());

		// 更新最后一次更新时间
		try {
			// The entry's create time replaces lastUpdateTime only if it parses to a later
			// instant. A parse failure is logged and the previous value is kept.
			Date dateInMsg = sdf.parse(aContent.getCreateTime());
			Date dateInDao = sdf.parse(lastUpdateTime);
			if (dateInMsg.getTime() > dateInDao.getTime()) {
				lastUpdateTime = sdf.format(dateInMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		dia.setQuestionUuid(params[0].toString());
		dia.setSpeaker(aContent.getUserType());
		// An entry with both an image and text produces two rows: type 1 holding the image path
		// and type 0 holding the text.
		if (aContent.getImgPath() != null
				&& !"".equals(aContent.getImgPath())) {
			dia.setUuid(imguuid);
			dia.setType(1);
			dia.setContent(aContent.getImgPath());
			dialogueDao.save(dia);
		}

		if (aContent.getContent() != null
				&& !"".equals(aContent.getContent())) {
			// The text row is built from the image row, so it starts from the same create time,
			// question uuid and speaker.
			Dialogue dia2 = new Dialogue(dia);
			dia2.setContent(aContent.getContent());
			dia2.setUuid(diauuid);
			dia2.setType(0);
			dialogueDao.save(dia2);
		}

		// 生成内存对象
		DialogueModel model1 = new DialogueModel();
		model1.setCreateTime(aContent.getCreateTime());

		model1.setLaywerName(aContent.getLawyerName());
		model1.setUserType(aContent.getUserType());
		
		String picSelfUrl;
		// 显示用户自己的照片
		if (aContent.getUserType() == 0){
			picSelfUrl = aContent.getLawyerSelfPath();
		}else{ // 显示律师的照片
			picSelfUrl = aContent.getLawyerSelfPath();
					
		}
		// Models carry the lawyer name and picture so the adapter can render each bubble.
		model1.setLaywerPicPath(picSelfUrl);
		
		
		model1.setQuestionUuid(params[0].toString());

		if (aContent.getImgPath() != null && !"".equals(aContent.getImgPath())) {
			model1.setType(1);
			model1.setContent(aContent.getImgPath());
			model1.setUuid(imguuid);
			diaList.add(model1);
		}

		if (aContent.getContent() != null
				&& !"".equals(aContent.getContent())) {
			// model2 is constructed from model1 and then given its own text content, type 0 and
			// the text uuid.
			DialogueModel model2 = new DialogueModel(model1);
			model2.setContent(aContent.getContent());
			model2.setType(0);
			model2.setUuid(diauuid);
			diaList.add(model2);
		}
		
		// Strings are immutable, so callers must take the possibly advanced time from this return
		// value.
		return lastUpdateTime;
	}

	
}
