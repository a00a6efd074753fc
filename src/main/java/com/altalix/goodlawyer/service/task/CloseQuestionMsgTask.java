/*
 * Looks up the stored question for an incoming QuestionMsg off the UI thread; when it is found,
 * the task flags the question as having a new message and rewraps the message as a
 * CloseQuestionMsg, which onPostExecute posts to the default EventBus.
 */
package com.altalix.goodlawyer.service.task;

import android.content.Context;
import android.os.AsyncTask;

import com.altalix.goodlawyer.dao.QuestionDao;
import com.altalix.goodlawyer.dao.pojo.Question;
import com.altalix.goodlawyer.pub.Consts;
import com.altalix.goodlawyer.service.message.CloseQuestionMsg;
import com.altalix.goodlawyer.service.message.QuestionMsg;

import de.greenrobot.event.EventBus;

public class CloseQuestionMsgTask extends AsyncTask<Object, Object, QuestionMsg> {
	private Context context;

	public CloseQuestionMsgTask(Context context) {
		this.context = context;
	}

	@Override
	protected QuestionMsg doInBackground(Object... params) {
		QuestionMsg questionMsg = (QuestionMsg) params[0];
		QuestionDao questionDao = new QuestionDao(context);
		try {
			Question question = questionDao.find(questionMsg.getUuid());
			if (question != null) {
				questionMsg = new CloseQuestionMsg(questionMsg);
				question.setHasMessage(Consts.QUESTION_HAVE_NEW_MESSAGE);
				questionDao.update(question);
			} else {
				// An unknown uuid yields null, so nothing gets posted.
				questionMsg = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If find or update throws, whatever questionMsg held at that point is returned and still
		// posted.
		return questionMsg;
	}

	@Override
	protected void onPostExecute(QuestionMsg result) {
		super.onPostExecute(result);
		if (result != null) {
			EventBus.getDefault().post(result);
		}
	}
}
