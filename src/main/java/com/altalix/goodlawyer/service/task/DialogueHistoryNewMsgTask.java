/*
 * Looks up the stored question for an incoming QuestionMsg off the UI thread and flags it as
 * having a new message when the message is newer than its last update. It then rewraps the message
 * as a phone or text message by question type, and onPostExecute posts the result to the default
 * EventBus.
 */
package com.altalix.goodlawyer.service.task;

import android.content.Context;
import android.os.AsyncTask;

import com.altalix.goodlawyer.dao.QuestionDao;
import com.altalix.goodlawyer.dao.pojo.Question;
import com.altalix.goodlawyer.dao.pojo.QuestionType;
import com.altalix.goodlawyer.pub.Consts;
import com.altalix.goodlawyer.service.message.QuestionMsg;
import com.altalix.goodlawyer.service.message.QuestionPhoneMsg;
import com.altalix.goodlawyer.service.message.QuestionTextMsg;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DialogueHistoryNewMsgTask extends AsyncTask<Object, Object, QuestionMsg> {
	private Context context;

	public DialogueHistoryNewMsgTask(Context context) {
		this.context = context;
	}

	@Override
	protected QuestionMsg doInBackground(Object... params) {
		QuestionMsg questionMsg = (QuestionMsg) params[0];
		QuestionDao questionDao = new QuestionDao(context);
		try {
			Question question = questionDao.find(questionMsg.getUuid());
			if (question != null) {
				SimpleDateFormat nowSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat newSdf = new SimpleDateFormat("yyyyMMddHHmmss");
				// The stored and pushed times use different layouts, so each is parsed with its
				// own pattern before the milliseconds are compared; a parse failure skips both the
				// flag and the rewrap.
				Date nowDate = nowSdf.parse(question.getUpdateTime());
				Date newDate = newSdf.parse(questionMsg.getTime());
				if (newDate.getTime() > nowDate.getTime()) {
					question.setHasMessage(Consts.QUESTION_HAVE_NEW_MESSAGE);
					questionDao.update(question);
				}

				// The type is stored as a string, so the enum value is turned into text before
				// comparing.
				if ((QuestionType.PAY_PHONE.getValue() + "").equals(question.getQuestionType())) {
					questionMsg = new QuestionPhoneMsg(questionMsg);
				} else {
					questionMsg = new QuestionTextMsg(questionMsg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return questionMsg;
	}

	@Override
	protected void onPostExecute(QuestionMsg result) {
		super.onPostExecute(result);
		// An unknown question still posts the original message unchanged.
		EventBus.getDefault().post(result);
	}
}
