/*
 * Turns a list of DialogueModel messages into chat rows. Messages whose userType is not 0 sit on
 * the left with an avatar, and those with userType 0 sit on the right without one. A row shows its
 * time only when it is the first row, or when its createTime is at least Consts.timeSeporator
 * milliseconds after the previous row's, as measured by interval. Image messages load the server
 * path held in content, and tapping one opens a dialog with the same image larger. The list is
 * held by reference, so callers that change it through getDialogueList or setDialogueList need
 * notifyDataSetChanged for the list view to redraw.
 */
package com.altalix.goodlawyer.activity.consult;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.model.DialogueModel;
import com.altalix.goodlawyer.pub.Consts;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 对话内容列表：律师的消息在左、用户的在右，相隔不到 Consts.timeSeporator 的消息不再显示时间
 */
public class DialogueContentListAdapter extends BaseAdapter {

	/** 头像与对话图片的服务器地址前缀 */
	private static final String IMG_HOST = "http://app.service.example/GoServer";

	private Context context;
	private ImageLoader imageLoader;
	/** 从律师详情进入时，按发言者标出"律师"/"用户" */
	private boolean fromLawyerDetail;
	/**
	 * Starts empty, so getCount returns 0 until a list is set; setDialogueList replaces this
	 * reference with the caller's list.
	 */
	private List<DialogueModel> dialogueList = new LinkedList<DialogueModel>();
	/**
	 * Derived from the shared oblong options, with one drawable shown while loading and another
	 * when the load fails; used for both the thumbnail and the enlarged dialog.
	 */
	private DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
			.cloneFrom(UniversalimageloaderCommon.optionsForOblongBitmap)
			.showImageOnLoading(R.drawable.consult_dialogue_item_imgcontent)
			.showImageOnFail(R.drawable.consult_dialogue_item_imgcontent_not_exsit).build();
	/**
	 * SimpleDateFormat is not thread-safe; this single instance is used only through interval,
	 * which only getView calls.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	public DialogueContentListAdapter(Context context, ImageLoader imageLoader, boolean fromLawyerDetail) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.fromLawyerDetail = fromLawyerDetail;
	}

	public List<DialogueModel> getDialogueList() {
		return dialogueList;
	}

	public void setDialogueList(List<DialogueModel> dialogueList) {
		this.dialogueList = dialogueList;
	}

	@Override
	public int getCount() {
		return dialogueList.size();
	}

	@Override
	public DialogueModel getItem(int position) {
		return dialogueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.consult_dialogue_item, null);
		final DialogueModel model = getItem(position);
		// Any userType other than 0 counts as the lawyer side, so a value such as 2 is drawn on
		// the left like a lawyer.
		boolean isLawyer = model.getUserType() != 0;

		// 时间：第一条，或与上一条相隔超过 timeSeporator 时显示
		TextView time = (TextView) view.findViewById(R.id.consult_dialogue_item_time);
		time.setText(model.getCreateTime());
		// Hides the time when the gap to the previous message is under the threshold. Example:
		// 10:00:00 then 10:00:30 gives 30000 ms, which is hidden if timeSeporator is larger. If
		// either time fails to parse, interval returns Long.MAX_VALUE and the time stays visible.
		if (position > 0 && interval(getItem(position - 1).getCreateTime(), model.getCreateTime()) < Consts.timeSeporator) {
			time.setVisibility(View.GONE);
		}

		LinearLayout contentLiner = (LinearLayout) view.findViewById(R.id.consult_dialogue_item_content_liner);
		contentLiner.setGravity(isLawyer ? Gravity.LEFT : Gravity.RIGHT);
		ImageView lawyerPic = (ImageView) view.findViewById(R.id.consult_dialogue_item_lawyer_pic);
		// The spacer shows only on lawyer rows, and the avatar is hidden on user rows, so user
		// rows have neither.
		view.findViewById(R.id.consult_dialogue_item_space).setVisibility(isLawyer ? View.VISIBLE : View.GONE);
		if (isLawyer) {
			// The avatar path from the model is appended to IMG_HOST as it stands, with no
			// separator added.
			imageLoader.displayImage(IMG_HOST + model.getLaywerPicPath(), lawyerPic,
					UniversalimageloaderCommon.optionsForRoundedBitmap);
		} else {
			lawyerPic.setVisibility(View.GONE);
		}

		View textLiner = view.findViewById(R.id.consult_dialogue_item_textcontent_liner);
		View imgLiner = view.findViewById(R.id.consult_dialogue_item_imgcontent_liner);
		// Image messages hide the text bubble and put the left or right bubble background on the
		// image container instead; every other type takes the text branch.
		if (model.getType() == Consts.DIALOGUE_TYPE_IMG) {
			textLiner.setVisibility(View.GONE);
			imgLiner.setBackgroundResource(isLawyer ? R.drawable.consult_dialogue_item_textcontent_bg_left
					: R.drawable.consult_dialogue_item_textcontent_bg_right);
			// Final so the click listener can capture it; the thumbnail and the enlarged dialog
			// load the same URL.
			final String url = IMG_HOST + model.getContent();
			ImageView img = (ImageView) view.findViewById(R.id.consult_dialogue_item_imgcontent);
			imageLoader.displayImage(url, img, imgOptions);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击查看大图
					View display = LayoutInflater.from(context).inflate(R.layout.consult_dialogue_img_display, null);
					imageLoader.displayImage(url, (ImageView) display.findViewById(R.id.consult_dialogue_img_display), imgOptions);
					// The dialog has no buttons; being cancelable lets the back key close it.
					new AlertDialog.Builder(context).setView(display).setCancelable(true).show();
				}
			});
		} else {
			imgLiner.setVisibility(View.GONE);
			textLiner.setBackgroundResource(isLawyer ? R.drawable.consult_dialogue_item_textcontent_bg_left
					: R.drawable.consult_dialogue_item_textcontent_bg_right);
			TextView text = (TextView) view.findViewById(R.id.consult_dialogue_item_textcontent);
			// When opened from a lawyer's detail page, a speaker label string is put in front of
			// text messages; image messages never get the label.
			if (fromLawyerDetail) {
				text.setText(context.getString(isLawyer ? R.string.consult_dialogue_usertype_lawyer
						: R.string.consult_dialogue_usertype_client) + model.getContent());
			} else {
				text.setText(model.getContent());
			}
		}
		return view;
	}

	/** 两个 yyyy-MM-dd HH:mm:ss 时间相隔的毫秒数，无法解析时按无限大 */
	private long interval(String before, String after) {
		try {
			return Math.abs(sdf.parse(after).getTime() - sdf.parse(before).getTime());
		} catch (Exception e) {
			return Long.MAX_VALUE;
		}
	}
}
