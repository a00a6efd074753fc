/*
 * Uploads an optional photo, posts the user's message to the server, then marks the locally saved
 * rows as sent and refreshes the question. DialogueActivitySendMsgTask starts it with question id,
 * image row id, text row id, message, image path and bitmap, and either row id may be null. On
 * code "0" the server time is reformatted and becomes the rows' create time and the question's
 * update time. The returned count becomes the remaining times, and a free-text question with none
 * left is closed both on the server and locally. onPostExecute always refreshes the list and
 * updates the activity only when a question comes back.
 */
package com.altalix.goodlawyer.activity.consult;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.altalix.goodlawyer.dao.DialogueDao;
import com.altalix.goodlawyer.dao.QuestionDao;
import com.altalix.goodlawyer.dao.pojo.Dialogue;
import com.altalix.goodlawyer.dao.pojo.Question;
import com.altalix.goodlawyer.dao.pojo.QuestionStatus;
import com.altalix.goodlawyer.dao.pojo.QuestionType;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.FileUploadResponse;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCloseQuestionRequest;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCreateQuestionRequest;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCreateQuestionResponse;
import com.altalix.goodlawyer.pub.FileOperator;
import com.altalix.goodlawyer.pub.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 保存对话内容
 * 
 * 
 */
public class DialogueActivitySaveMsgTask extends
		AsyncTask<Object, Object, Question> {

	/**
	 * Response code the server returns for a successful post.
	 */
	private static final String SUCCESS_CODE = "0";

	private DialogueDao dialogueDao;

	private QuestionDao questionDao;
	
	/**
	 * Null when the message had no image part. Only the rows named by these ids are marked sent.
	 */
	private String imgDialogueId;

	private String textDialogueId;

	private DialogueContentListAdapter adapter;
	
	private DialogueActivity dialogueActivity;
	
	/**
	 * 构造器
	 * 
	 * @param activity
	 */
	public DialogueActivitySaveMsgTask(DialogueActivity activity) {
		this.dialogueDao = activity.getDialogueDao();
		this.questionDao = activity.getQuestionDao();
		this.adapter = activity.getAdapter();
		this.dialogueActivity = activity;
	}

	@Override
	protected Question doInBackground(Object... params) {

		// 在服务端保存
		// 构造联网请求对象
		String questionID = (String) params[0];
		// The indexes follow the argument order of the execute call in
		// DialogueActivitySendMsgTask.
		imgDialogueId = (String) params[1];
		textDialogueId = (String) params[2];
		String message = (String) params[3];
		String imgPath = (String) params[4];
		Bitmap photo = (Bitmap) params[5];
		Question question = null;
		try {
			
			// The photo is compressed before upload, and the upload name uses the local path with
			// slashes turned into underscores.
			if (photo != null) {
				// 压缩图片
				photo = FileOperator.imageZoom(photo,
						300.0F, imgPath);

				// 发送上传文件的消息
				FileUploadResponse res = MsgSenderUtil.uploadImg(
						imgPath.replaceAll("/", "_"), photo, 1, dialogueActivity.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("userId", null));
				// ！！！设置好消息路径之后再发送消息！！！
				if (res == null) {
					// If the upload returns null, the message is not sent and the rows stay
					// unsent.
					return null;
				}
				// The path returned by the server replaces the locally generated one, so the
				// posted message points at the uploaded file.
				imgPath = res.getImgPath();
			}
			
			AdvisoryCreateQuestionRequest addDialogue = new AdvisoryCreateQuestionRequest();
			addDialogue.setMessage(message);
			addDialogue.setSpeaker(0); // 当前消息的作者为用户发言
			addDialogue.setQuestionID(questionID);
			if (imgPath != null) {
				// For example, "/images/a/b.jpg" is sent as "_images_a_b.jpg".
				addDialogue.setImgPath(imgPath.replaceAll("/", "_"));
			}

			// 联网获取内容
			MsgSenderUtil msgSender = new MsgSenderUtil();
			String addDiaRes = msgSender.sendDoPostSync(
					"https://app.service.example/GoServer/advisory/createquestionpost/", addDialogue);
			AdvisoryCreateQuestionResponse response = (AdvisoryCreateQuestionResponse) JsonUtils
					.fromJson(addDiaRes, AdvisoryCreateQuestionResponse.class);

			// On a null response or any other code, the rows keep status 0 and null is returned.
			if (response != null && SUCCESS_CODE.equals(response.getCode())) {

				// The server sends times as yyyyMMddHHmmss. They are reformatted to the yyyy-MM-dd
				// HH:mm:ss form used by the local tables.
				SimpleDateFormat sdfsrc = new SimpleDateFormat(
						"yyyyMMddHHmmss", Locale.CHINA);
				SimpleDateFormat sdfdest = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");

				if (imgDialogueId != null) {
					Dialogue imgDialogue = dialogueDao.find(imgDialogueId);
					imgDialogue.setCreateTime(sdfdest.format(sdfsrc
							.parse(response.getTime())));
					// Status 1 marks a row as delivered, replacing the 0 set when it was saved
					// locally.
					imgDialogue.setStatus(1);
					dialogueDao.update(imgDialogue);
				}

				if (textDialogueId != null) {
					Dialogue textDialogue = dialogueDao.find(textDialogueId);
					textDialogue.setCreateTime(sdfdest.format(sdfsrc
							.parse(response.getTime())));
					textDialogue.setStatus(1);
					dialogueDao.update(textDialogue);

				}

				// 更新question表

				question = questionDao.find(questionID);

				question.setUpdateTime(sdfdest.format(sdfsrc.parse(response
						.getTime())));

				// The count must be numeric. Otherwise Integer.valueOf throws, the catch below
				// logs it, and the question row is not updated.
				question.setRestTimes(Integer.valueOf(response.getCount()));

				// 判断是否自动关闭问题
				if (question.getRestTimes() <= 0
						&& QuestionType.FREE_TEXT.toString().equals(
								question.getQuestionType())) {
					// The close request carries the USER_CLOSE value as a string. The local status
					// changes only after that request has been sent.
					AdvisoryCloseQuestionRequest request = new AdvisoryCloseQuestionRequest();
					request.setQuestionID(question.getUuid());
					request.setType(QuestionStatus.USER_CLOSE.getValue()+"");
					msgSender.sendDoGetSync(
							"https://app.service.example/GoServer/advisory/closequestion/", request);
					question.setStatus(QuestionStatus.USER_CLOSE.getValue());
				}

				questionDao.update(question);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return question;
	}

	@Override
	protected void onPostExecute(Question result) {
		// Runs even on failure, so the list redraws whatever the rows now hold.
		adapter.notifyDataSetChanged();

		if (result != null) {
			dialogueActivity.updateDisplay(result);
		}
	}

}
