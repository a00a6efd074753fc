/*
 * Saves a message the user sends as unsent local rows, shows it at once, then starts
 * DialogueActivitySaveMsgTask to deliver it. doInBackground takes question id, message and an
 * optional bitmap. A photo gets a generated path under the user's folder. Image (type 1) and text
 * (type 0) rows are saved with status 0 and the question's update time as a provisional create
 * time, and matching models are built. onPostExecute appends the models and passes the row ids and
 * inputs to the save task. Fields set in doInBackground are read in onPostExecute, so each
 * instance handles one send.
 */
package com.altalix.goodlawyer.activity.consult;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.altalix.goodlawyer.activity.model.DialogueModel;
import com.altalix.goodlawyer.dao.DialogueDao;
import com.altalix.goodlawyer.dao.QuestionDao;
import com.altalix.goodlawyer.dao.pojo.Dialogue;
import com.altalix.goodlawyer.dao.pojo.Question;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 发送对话内容
 * 
 * 
 */
public class DialogueActivitySendMsgTask extends
		AsyncTask<Object, Object, List<DialogueModel>> {

	private DialogueDao dialogueDao;

	private QuestionDao questionDao;

	private DialogueContentListAdapter adapter;

	private DialogueActivity dialogueActivity;
	
	private String message;

	private String imgPath;

	private String imgDialogueID;

	private String textDialogueID;
	
	private String questionID;
	
	private Bitmap photo;

	/**
	 * 构造器
	 * 
	 * @param activity
	 */
	public DialogueActivitySendMsgTask(DialogueActivity activity) {
		this.dialogueDao = activity.getDialogueDao();
		this.questionDao = activity.getQuestionDao();
		this.adapter = activity.getAdapter();
		this.dialogueActivity = activity;
	}

	@Override
	protected List<DialogueModel> doInBackground(Object... params) {
		// Fewer than two parameters returns null, which makes onPostExecute do nothing.
		if (params == null || params.length < 2) {
			return null;
		}

		questionID = (String) params[0];
		message = (String) params[1];
		// 图片参数可省略
		photo = params.length > 2 ? (Bitmap) params[2] : null;

		if (photo != null) {
			// The path has the form /images/advisoryImages/<userId>/<32 hex chars>.jpg. It is the
			// image row's content and, with slashes replaced, the upload name.
			imgPath = "/images/advisoryImages/"
					+ dialogueActivity.getUserInfo("userId", null) + "/"
					+ UUID.randomUUID().toString().replaceAll("-", "")
					+ ".jpg";
		}
		List<DialogueModel> diaList = new ArrayList<DialogueModel>();

		try {
			// 查询question表

			Question question = questionDao.find(questionID);

			// 在本地保存
			Dialogue dialogueImg = new Dialogue();

			// Provisional create time. The save task replaces it with the server time on success.
			dialogueImg.setCreateTime(question.getUpdateTime());
			dialogueImg.setQuestionUuid(questionID);
			dialogueImg.setSpeaker(0); // 当前消息的作者为用户发言

			if (imgPath != null && !"".equals(imgPath)) {
				dialogueImg.setUuid(UUID.randomUUID().toString()
						.replaceAll("-", ""));
				dialogueImg.setType(1);
				dialogueImg.setContent(imgPath);
				dialogueImg.setStatus(0); // 0表示未发送，1表示已发送
				dialogueDao.save(dialogueImg);
				imgDialogueID = dialogueImg.getUuid();
			}

			if (message != null && !"".equals(message)) {
				// The text row is built from the image row, which serves as its template even when
				// no photo was given and the image row is never saved.
				Dialogue dialogueText = new Dialogue(dialogueImg);
				dialogueText.setContent(message);
				dialogueText.setUuid(UUID.randomUUID().toString()
						.replaceAll("-", ""));
				dialogueText.setType(0);
				dialogueText.setStatus(0); // 0表示未发送，1表示已发送
				dialogueDao.save(dialogueText);
				textDialogueID = dialogueText.getUuid();
			}

			// 生成对象
			DialogueModel imgModel = new DialogueModel();
			imgModel.setCreateTime(question.getUpdateTime());

			imgModel.setLaywerName(question.getLawyerName());
			imgModel.setUserType(0);

			imgModel.setLaywerPicPath(question.getLaywerPicPath());

			imgModel.setQuestionUuid(params[0].toString());

			if (imgPath != null && !"".equals(imgPath)) {
				imgModel.setType(1);
				imgModel.setContent(imgPath);
				diaList.add(imgModel);
			}

			if (message != null && !"".equals(message)) {
				DialogueModel textModel = new DialogueModel(imgModel);
				textModel.setContent(message);
				textModel.setType(0);
				diaList.add(textModel);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return diaList;
	}

	@Override
	protected void onPostExecute(List<DialogueModel> result) {
		super.onPostExecute(result);

		// An empty list (no photo and an empty message, or an exception before models were added)
		// skips both display and sending.
		if (result != null && result.size() > 0) {
			// 显示到界面
			adapter.getDialogueList().addAll(result);

			adapter.notifyDataSetChanged();

			// 发送至服务端
			if (imgDialogueID != null || textDialogueID != null) {
				// 生成保存消息task
				DialogueActivitySaveMsgTask task = new DialogueActivitySaveMsgTask(
						dialogueActivity);
				// The argument order must match the parameter indexes read in
				// DialogueActivitySaveMsgTask.doInBackground.
				task.execute(questionID, imgDialogueID, textDialogueID, message, imgPath, photo);
			}
		}

	}

}
