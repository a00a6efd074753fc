/*
 * Binds question-and-answer conversation records to list rows with the question, an optional
 * reply, the lawyer's avatar, name and office, a collect icon with its count, and a date string.
 * The click listener given to the constructor is set on each row's collect icon, and each icon is
 * tagged with its record, so one listener serves every row. A null or empty list gives a count of
 * zero, and getItem and getView return null in that case.
 */
package com.altalix.goodlawyer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.data.ConversationData;
import com.altalix.goodlawyer.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ConversationsAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ArrayList<ConversationData> mConversations;
	private Context mCtx;
	private View.OnClickListener mListener =null;

	public ConversationsAdapter(Context ctx,
			ArrayList<ConversationData> datas,View.OnClickListener listener) {
		mCtx = ctx;
		mConversations = datas;
		mLayoutInflater = LayoutInflater.from(mCtx);
		mListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mConversations == null ? 0 : mConversations.size();
	}

	@Override
	public Object getItem(int pos) {

		// An empty list gives null, but a non-empty list still throws for an out-of-range
		// position.
		return (mConversations == null || mConversations.size() == 0) ? null
				: mConversations.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public void setData(ArrayList<ConversationData> mConversationDatas) {
		mConversations = mConversationDatas;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int pos, View v, ViewGroup p) {

		// Because getCount is zero here, a ListView does not normally ask for a row in this case.
		if(mConversations == null || mConversations.size() == 0){
			return null;
		}
		
		ConversationData mData = mConversations.get(pos);
		if (v == null) {
			v = mLayoutInflater.inflate(R.layout.list_item_conversation_item,
					null);
		}
		LinearLayout replyLayout = (LinearLayout)v.findViewById(R.id.reply_layout);
		// The reply block is shown only when the answer is non-null and non-empty.
		if(mData.getmAnswer()==null || mData.getmAnswer().length()<=0){
			replyLayout.setVisibility(View.GONE);
		}else{
			replyLayout.setVisibility(View.VISIBLE);
		}
		
		TextView tv_question = (TextView)v.findViewById(R.id.question);
		TextView tv_answer = (TextView)v.findViewById(R.id.reply);
		
		
		
		ImageView img_collect = (ImageView)v.findViewById(R.id.collect_icon);
		
		TextView tv_collect_count = (TextView)v.findViewById(R.id.collected_count);
		TextView tv_lawyer_office = (TextView)v.findViewById(R.id.lawyer_office_name);
		TextView tv_date_time = (TextView)v.findViewById(R.id.date_time);
		
		SyncImageView img_avatar = (SyncImageView)v.findViewById(R.id.avatar); // 头像
		// If the avatar load times out, the default avatar is shown instead of the generic
		// broken-image drawable.
		img_avatar.setmBadDrawable(mCtx.getResources().getDrawable(R.drawable.default_avatar));
		// The avatar is tagged with the lawyer ID so code elsewhere can match a loaded image to
		// its row.
		img_avatar.setTag(mData.getmLawyerID());
		if(mData.getmIconBitmap()!=null){
			img_avatar.setImageBitmap(mData.getmIconBitmap());
		}else{
			img_avatar.setDefaultImageDrawable(mCtx.getResources().getDrawable(R.drawable.default_avatar));
			img_avatar.readyToSyncLoad();
		}
		
		TextView tv_lawyer_name = (TextView)v.findViewById(R.id.lawyer_name);
		
		tv_question.setText(mData.getmQuestion());
		tv_answer.setText(mData.getmAnswer());
		img_collect.setTag(mData);
		img_collect.setSelected(mData.isCollectedByUser());
		img_collect.setOnClickListener(mListener);
		// Converts the count to a string first, because TextView.setText(int) would treat the
		// number as a resource ID.
		tv_collect_count.setText(new StringBuilder().append(mData.getmCollectedCount()).toString());
		tv_lawyer_office.setText(mData.getmLawyerOffice());
		tv_lawyer_name.setText(mData.getmLawyerName());
		
		Date date = mData.getmActiveTime();
		Calendar conversationDate = Calendar.getInstance();
		// Calendar.setTime reads the date, so the active time must not be null.
		conversationDate.setTime(date);
		String date_str = DateUtils.getInstance(mCtx).getIntellegentDateString(conversationDate);
		tv_date_time.setText(date_str);
		
		
		return v;
	}

}
