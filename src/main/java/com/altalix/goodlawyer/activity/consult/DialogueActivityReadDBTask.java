/*
 * Loads the stored messages of one question off the main thread and turns each Dialogue row into a
 * DialogueModel that carries the question's lawyer name and picture path. On the main thread it
 * replaces the adapter's list with a LinkedList copy when any message was found, then always
 * starts DialogueActivityRequestDialogueTask for the same question.
 */
package com.altalix.goodlawyer.activity.consult;

import android.os.AsyncTask;

import com.altalix.goodlawyer.activity.model.DialogueModel;
import com.altalix.goodlawyer.dao.pojo.Dialogue;
import com.altalix.goodlawyer.dao.pojo.Question;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DialogueActivityReadDBTask extends AsyncTask<Object, Object, List<DialogueModel>>{

	private String questionId;
	private DialogueActivity dialogueActivity;
	
	public DialogueActivityReadDBTask (DialogueActivity dialogueActivity){
		this.dialogueActivity=dialogueActivity;
	}
	
	@Override
	protected List<DialogueModel> doInBackground(Object... params) {
		// params[0] is the question ID; it is kept in a field because onPostExecute passes it to
		// the request task.
		questionId=params[0].toString();
		List <DialogueModel> l=new ArrayList<DialogueModel>() ;
		
		try {
			List<Dialogue> dialogueList=dialogueActivity.getDialogueDao().getDialogueList(questionId);
			Question question=dialogueActivity.getQuestionDao().find(questionId);
			DialogueModel m;
			for(Dialogue d : dialogueList){
				m=new DialogueModel();
				m.setContent(d.getContent());
				m.setCreateTime(d.getCreateTime());
				m.setLaywerName(question.getLawyerName());
				m.setLaywerPicPath(question.getLaywerPicPath());
				m.setQuestionUuid(questionId);
				m.setType(d.getType());
				m.setUserType(d.getSpeaker());
				m.setUuid(d.getUuid());
				l.add(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}
	@Override
	protected void onPostExecute(List<DialogueModel> result){
		super.onPostExecute(result);
		// An empty result leaves the adapter's current list as it is.
		if(result != null && result.size() > 0){
			dialogueActivity.getAdapter().setDialogueList(new LinkedList<DialogueModel>(result));
			dialogueActivity.getAdapter().notifyDataSetChanged();
		}
		DialogueActivityRequestDialogueTask requestTask=new DialogueActivityRequestDialogueTask(dialogueActivity);
		requestTask.execute(questionId);
	}
}
