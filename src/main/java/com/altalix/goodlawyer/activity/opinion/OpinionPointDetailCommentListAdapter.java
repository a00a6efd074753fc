/*
 * Builds the rows of the comment list on a viewpoint's detail screen, reading each row's user
 * type, name, up and down counts, content and creation date from the stored comment list by
 * position. Each row gets two click handlers. Tapping the up count sends a vote request of type 0,
 * and tapping the down count sends one of type 1. Each handler then raises the matching count in
 * the model. The topNum value, set from outside, splits the list into a leading hot-comment block
 * and a following new-comment block, and shows a header on the first row of each.
 */
package com.altalix.goodlawyer.activity.opinion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.model.OpinionPointCommentModel;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.opinion.ViewpointUpDownCommentInsertRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedList;

/**
 * @desc 观点详情评论listView适配器
 */
public class OpinionPointDetailCommentListAdapter extends ArrayAdapter<OpinionPointCommentModel> {
	/**
	 * The same list object the caller passed in; getCount and getView read this field, and vote
	 * clicks change its models in place, so replacing it through setOpinionPointCommentList
	 * changes what the rows show.
	 */
	private LinkedList<OpinionPointCommentModel> opinionPointCommentList;
	private Context context;
	/**
	 * Sent as the voter's id with every up or down request from this adapter.
	 */
	private String userId;
	/**
	 * Count of leading rows in the hot-comment block; at the default 0 no hot header appears and
	 * row 0 shows the new-comment header instead.
	 */
	private int topNum=0;
	public OpinionPointDetailCommentListAdapter(Context context, LinkedList<OpinionPointCommentModel> objects,String userId) {
		super(context, R.layout.opinion_point_detail_comment_list_item,objects);
		this.opinionPointCommentList=objects;
		this.context=context;
		this.userId=userId;
	}
	@Override
	public int getCount() {
		// Counts the stored field rather than the superclass's list, so the count follows
		// setOpinionPointCommentList.
		return opinionPointCommentList.size();
	}
	@Override
	public OpinionPointCommentModel getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {    
        // A fresh row is inflated on every call, so header visibility set below never carries over
        // from a row built for another position.
        final View view= LayoutInflater.from(context).inflate(R.layout.opinion_point_detail_comment_list_item,null);
        
        TextView userTypeTv=(TextView)view.findViewById(R.id.opinion_point_detail_comment_usertype);
        TextView userNameTv=(TextView)view.findViewById(R.id.opinion_point_detail_comment_username);
        final TextView upTimesTv=(TextView)view.findViewById(R.id.opinion_point_detail_comment_uptimes);
        TextView createTimeTv=(TextView)view.findViewById(R.id.opinion_point_detail_comment_time);
        // Example with topNum 3: row 0 shows the hot header, row 3 shows the new header, and rows
        // 1, 2 and 4 onward show neither. With topNum 0 the first test fails and row 0 takes the
        // new header.
        if(position==0&&topNum>0)((LinearLayout)view.findViewById(R.id.opinion_point_detail_hot_comment)).setVisibility(View.VISIBLE);
        else if(position==topNum)((LinearLayout)view.findViewById(R.id.opinion_point_detail_new_comment)).setVisibility(View.VISIBLE);
        // position is captured as final, so each handler acts on the comment its row was built
        // for.
        upTimesTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ViewpointUpDownCommentInsertRequest request=new ViewpointUpDownCommentInsertRequest();
				request.setFkD02(opinionPointCommentList.get(position).getCommentUuid());
				// Type 0 is the up vote here, since the down handler sends 1; user type is sent as
				// 0 by both handlers.
				request.setType(0);
				request.setUserType(0);
				request.setUserId(userId);
				new MsgSenderUtil().sendDoGet("https://server.example/GoServer/viewpoint/viewpointCommentUpDownInsert/", request);
				// Raising the model's count keeps the new value when this row is rebuilt later.
				opinionPointCommentList.get(position).setUpTimes(opinionPointCommentList.get(position).getUpTimes()+1);
				// Blocks repeat clicks on this row view; rows inflated later by getView start out
				// clickable again.
				upTimesTv.setClickable(false);
				try{
				// Raises the shown number in place instead of redrawing the list. If the label is
				// not numeric, the exception is printed and the text stays as it was, although the
				// model count has already grown.
				upTimesTv.setText((Integer.valueOf(upTimesTv.getText().toString())+1)+"");
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
        TextView downTimesTv=(TextView)view.findViewById(R.id.opinion_point_detail_comment_downtimes);
        downTimesTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ViewpointUpDownCommentInsertRequest request=new ViewpointUpDownCommentInsertRequest();
				request.setFkD02(opinionPointCommentList.get(position).getCommentUuid());
				request.setType(1);
				request.setUserType(0);
				request.setUserId(userId);
				new MsgSenderUtil().sendDoGet("https://server.example/GoServer/viewpoint/viewpointCommentUpDownInsert/", request);
				opinionPointCommentList.get(position).setDownTimes(opinionPointCommentList.get(position).getDownTimes()+1);
				// Unlike the up handler, this one leaves the view clickable and redraws the whole
				// list from the models to show the new count.
				notifyDataSetChanged();
			}
		});
        TextView contentTv=(TextView)view.findViewById(R.id.opinion_point_detail_comment_content);
		// User type 0 shows the client label; any other value shows the lawyer label.
		if(opinionPointCommentList.get(position).getUserType()==0){
			userTypeTv.setText(R.string.consult_dialogue_usertype_client);
		}else{
			userTypeTv.setText(R.string.consult_dialogue_usertype_lawyer);
		}
		userNameTv.setText(opinionPointCommentList.get(position).getUserName());
		upTimesTv.setText(opinionPointCommentList.get(position).getUpTimes()+"");
		downTimesTv.setText(opinionPointCommentList.get(position).getDownTimes()+"");
		contentTv.setText(opinionPointCommentList.get(position).getContent());
		String time=opinionPointCommentList.get(position).getCreateTime();
		// With a null creation time the date view keeps whatever the layout gives it.
		if(time!=null){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	       	SimpleDateFormat sbf = new SimpleDateFormat("yyyy-MM-dd");
	       	try {
	       		// Parses the full date-and-time text and keeps only the year-month-day part; text
	       		// whose start does not fit the full pattern throws ParseException, which is
	       		// printed and leaves the date view unset.
	       		String createTime = sbf.format(sdf.parse(time));
	       		createTimeTv.setText(createTime);
	       	} catch (ParseException e) {
	       		e.printStackTrace();
	       	}
		}
		return view;
	}
	public LinkedList<OpinionPointCommentModel> getOpinionPointCommentList() {
		return opinionPointCommentList;
	}
	/**
	 * Set this before the list is redrawn so getView places both headers using the new split.
	 */
	public void setTopNum(int topNum) {
		this.topNum = topNum;
	}
	public void setOpinionPointCommentList(
			LinkedList<OpinionPointCommentModel> opinionPointCommentList) {
		this.opinionPointCommentList = opinionPointCommentList;
	}
}
