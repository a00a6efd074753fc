/*
 * Binds each closed consultation to a row of the detail list: it reuses recycled row views through
 * a ViewHolder stored as the view's tag and fills name, evaluation, content, score and question
 * type. It reads the list the activity passes in, so the activity's later changes to that list
 * appear after notifyDataSetChanged. The uuid and type text views it fills are read back by the
 * activity's row click handler to open the dialogue.
 */
package com.altalix.goodlawyer.activity.lawyer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCloseInfoSelectResponse.AdvisoryCloseInfoList;

import java.util.List;

public class LawyerDetailDialogListAdapter extends ArrayAdapter<AdvisoryCloseInfoList>{
	private Context context;
	/**
	 * Same list object the activity mutates; getCount and getItem read it directly.
	 */
	private List<AdvisoryCloseInfoList> modelItemList;
	
	public LawyerDetailDialogListAdapter(Context context, 
			List<AdvisoryCloseInfoList> objects) {
		super(context, R.layout.lawyer_detail_dialog_item, objects);
		this.context=context;
		modelItemList=objects;
	}
	@Override
	public int getCount() {
		return modelItemList.size();
	}
	@Override
	public AdvisoryCloseInfoList getItem(int position) {
		return modelItemList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Row position serves as the id, so ids are not stable across reloads.
		return position;
	}
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}
	@Override
	public int getItemViewType(int position) {
		// Every row uses one layout, so any recycled view can be reused for any position.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AdvisoryCloseInfoList model=getItem(position);
		return getlawyerItem(position,model,convertView);
	}
	private View getlawyerItem(int position,AdvisoryCloseInfoList model, View convertView) {
		ViewHolder holder;
		// A row layout is inflated and its views looked up only when no recycled view is given;
		// otherwise the cached holder is taken from the tag.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.lawyer_detail_dialog_item, null);
			holder=new ViewHolder();
			holder.advisoryUuid=(TextView)convertView.findViewById(R.id.lawyer_detail_dialog_advisoryUuid);
			holder.username=(TextView)convertView.findViewById(R.id.lawyer_detail_dialog_username);
			holder.evaluation=(TextView)convertView.findViewById(R.id.lawyer_detail_dialog_evaluation);
			holder.content=(TextView)convertView.findViewById(R.id.lawyer_detail_dialog_content);
			holder.score=(RatingBar)convertView.findViewById(R.id.lawyer_detail_dialog_score);
			holder.questiontype=(TextView)convertView.findViewById(R.id.lawyer_detail_dialog_questiontype);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.advisoryUuid.setText(model.getAdvisoryUuid());
		holder.username.setText(model.getUserName());
		holder.evaluation.setText(model.getEvaluation());
		holder.content.setText(model.getContent());
		// The score is cast to float because RatingBar takes a float rating.
		holder.score.setRating((float) model.getScore());
		// The activity parses this text back with Integer.valueOf, so it must hold a whole number.
		holder.questiontype.setText(model.getType());
		return convertView;
	}
	public final class ViewHolder{
		public TextView advisoryUuid;
		public TextView username;
		public TextView evaluation;
		public TextView content;
		public RatingBar score;
		//提问类型，是文字提问还是电话连线1-文字提问，2-电话连线
		public TextView questiontype;
	}
	
}
