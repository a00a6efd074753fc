/*
 * Syncs question statuses on a worker thread with a blocking request in doInBackground.
 * onPostExecute then calls the activity's callBack on the main thread. Any failure in reading,
 * sending or parsing is only printed, so the redraw happens whether or not the sync worked.
 */
package com.altalix.goodlawyer.activity.consult;

import android.os.AsyncTask;

import com.altalix.goodlawyer.dao.QuestionDao;
import com.altalix.goodlawyer.dao.pojo.Question;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryHistoryBufferSelectRequest;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryHistoryBufferSelectResponse;
import com.altalix.goodlawyer.pub.JsonUtils;

import java.util.List;

/**
 * @description 历史对话更新状态
 */
public class DialogueHistoryUpdateTask extends AsyncTask<Object, Object, String>
{
	/**
	 * Asks the server for the current status of every locally unclosed question and writes the
	 * statuses back, then has the activity redraw its lists.
	 */
	private DialogueHistoryActivity activity;
	
	
	public DialogueHistoryUpdateTask(
			DialogueHistoryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Object... arg0)
	{
		// A new DAO is made for each run, used only on the worker thread.
		QuestionDao questionDao = new QuestionDao(activity);
		try
		{
			// The uuids of unclosed questions are sent as the buffer list.
			List<String> ids = questionDao.getQuestionIdsNotClosed();
			AdvisoryHistoryBufferSelectRequest request = new AdvisoryHistoryBufferSelectRequest();
			request.setBufferInfoList(ids);
			MsgSenderUtil task = new MsgSenderUtil();
			// A blocking call, which is allowed here because doInBackground runs off the main
			// thread.
			String result = task
					.sendDoGetSync(
							"https://consult-server.example/GoServer/advisory/advisoryHistoryBufferSelect/",
							request);
			
			AdvisoryHistoryBufferSelectResponse response = JsonUtils.fromJson(result,
					AdvisoryHistoryBufferSelectResponse.class);
			// A null response or list leaves the local statuses unchanged.
			if(response != null && response.getAdvisoryList() != null){
				for(AdvisoryHistoryBufferSelectResponse.AdvisoryList advisory : response.getAdvisoryList()){
					// Server entries with no local row are skipped; only stored questions get the
					// new status.
					Question question = questionDao.find(advisory.getAdvisoryUuid());
					if(question != null){
						question.setStatus(advisory.getStatus());
						questionDao.update(question);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// The result is not read by onPostExecute.
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		// Runs on the main thread, so callBack can touch the list adapters.
		activity.callBack();
	}
	
}
