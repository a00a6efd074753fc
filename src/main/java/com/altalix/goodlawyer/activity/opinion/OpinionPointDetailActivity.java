/*
 * Shows one opinion and its comments by switching the activity between two inflated layouts. The
 * detail view holds the body, favorite, share and a quick comment box; the comment view holds a
 * pull-to-refresh list with its own input. Server calls go through MsgSenderUtil.sendDoGet, and
 * each reply reaches loadFinished keyed by request URL, which parses the JSON and updates fields
 * and views. Actions that need a login start LoginActivity with a request code, and
 * onActivityResult clicks the same button again after a successful login. The list shows hot
 * comments first, then the newest comments.
 */
package com.altalix.goodlawyer.activity.opinion;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.activity.account.LoginActivity;
import com.altalix.goodlawyer.activity.model.OpinionPointCommentModel;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.RequestUrl;
import com.altalix.goodlawyer.msghander.message.account.AccountFavoritesInsertRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountFavoritesInsertResponse;
import com.altalix.goodlawyer.msghander.message.opinion.ViewpointCommentInsertRequest;
import com.altalix.goodlawyer.msghander.message.opinion.ViewpointCommentInsertResponse;
import com.altalix.goodlawyer.msghander.message.opinion.ViewpointCommentSelectRequest;
import com.altalix.goodlawyer.msghander.message.opinion.ViewpointCommentSelectResponse;
import com.altalix.goodlawyer.msghander.message.opinion.ViewpointDetailSelectRequest;
import com.altalix.goodlawyer.msghander.message.opinion.ViewpointDetailSelectResponse;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.altalix.goodlawyer.pub.ShareTool;
import com.altalix.goodlawyer.pub.XListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 观点详情：正文、收藏、分享、评论（热门评论在前，最新评论分页加载）
 * extras: viewpointUuid (String), opinionType (int, 0 专业点评 / 1 点评资讯)
 */
public class OpinionPointDetailActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * One request code per action that needs a login, so onActivityResult knows which button to
	 * click again.
	 */
	private static final int COLLECT_NOT_LOGIN = 1;
	private static final int SEND_NOT_LOGIN = 2;
	private static final int COMMENT_SEND_NOT_LOGIN = 3;
	/**
	 * Page sizes: up to three hot comments, and ten newest comments per page.
	 */
	private static final int HOT_COUNT = 3;
	private static final int COUNT = 10;
	private String viewpointUuid;
	private int opinionType;
	/**
	 * Filled from the detail reply and passed to the share sheet; both stay empty until that reply
	 * arrives.
	 */
	private String title = "";
	private String description = "";
	private View detailView;
	private View commentView;
	private TextView content;
	private EditText discussText;
	private EditText commentText;
	private XListView commentListView;
	private OpinionPointDetailCommentListAdapter adapter;
	/**
	 * Passed to the adapter's constructor and never reassigned; loadFinished clears and refills it
	 * in place.
	 */
	private LinkedList<OpinionPointCommentModel> comments = new LinkedList<OpinionPointCommentModel>();
	/**
	 * Replaced by each hot reply's list, so it holds only the latest hot page.
	 */
	private List<OpinionPointCommentModel> hotComments = new ArrayList<OpinionPointCommentModel>();
	/**
	 * Collects newest comments across pages; its size is the start offset for the next page.
	 */
	private List<OpinionPointCommentModel> newComments = new ArrayList<OpinionPointCommentModel>();
	/**
	 * Tells a newest-comments reply whether to append (load more) or replace (refresh).
	 */
	private boolean isLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewpointUuid = getIntent().getStringExtra("viewpointUuid");
		opinionType = getIntent().getIntExtra("opinionType", 0);
		// Both views must exist before setContentView picks the detail view; registerEvent here
		// pairs with unregisterEvent in onDestroy.
		initView();
		setContentView(detailView);
		registerEvent();
		ViewpointDetailSelectRequest request = new ViewpointDetailSelectRequest();
		request.setViewpointUuid(viewpointUuid);
		// The reply comes back in loadFinished under VIEW_POINT_DETAIL_SELECT.
		new MsgSenderUtil().sendDoGet(RequestUrl.VIEW_POINT_DETAIL_SELECT, request);
	}

	/**
	 * Inflates both screens without a parent and keeps them in fields, so either can be set as
	 * content at any time and its listeners survive the switch.
	 */
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		detailView = inflater.inflate(R.layout.opinion_point_detail, null);
		commentView = inflater.inflate(R.layout.opinion_point_detail_comment, null);
		content = (TextView) detailView.findViewById(R.id.opinion_point_detail_content);
		discussText = (EditText) detailView.findViewById(R.id.opinion_point_detail_discuss_text);
		commentText = (EditText) commentView.findViewById(R.id.opinion_point_detail_comment_text);
		detailView.findViewById(R.id.opinion_point_detail_imbtn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		detailView.findViewById(R.id.opinion_point_detail_imbtn_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-out user is sent to LoginActivity, and the click is repeated on a
				// successful return.
				if (userInfo.getBoolean("isLogin", false)) {
					// 收藏类型：2 专业点评，3 点评资讯（与收藏列表一致）
					AccountFavoritesInsertRequest request = new AccountFavoritesInsertRequest();
					request.setUserId(userInfo.getString("userId", ""));
					request.setUserType("0");
					// opinionType 0 maps to favorite type 2; any other value maps to 3.
					request.setType(opinionType == 0 ? 2 : 3);
					request.setFavoriteId(viewpointUuid);
					new MsgSenderUtil().sendDoGet(RequestUrl.ACCOUNT_FAVORITES_INSERT, request);
				} else {
					startActivityForResult(new Intent(OpinionPointDetailActivity.this, LoginActivity.class), COLLECT_NOT_LOGIN);
				}
			}
		});
		detailView.findViewById(R.id.opinion_point_detail_imbtn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares the title and the plain-text description taken from the detail reply.
				new ShareTool(OpinionPointDetailActivity.this).showShare(title, description, "");
			}
		});
		detailView.findViewById(R.id.opinion_point_detail_imbtn_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches to the comment screen and reloads both comment lists from the first
				// page.
				setContentView(commentView);
				onRefresh();
			}
		});
		detailView.findViewById(R.id.opinion_point_detail_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment(discussText, SEND_NOT_LOGIN);
			}
		});
		commentView.findViewById(R.id.opinion_point_detail_comment_imbtn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setContentView(detailView);
			}
		});
		commentView.findViewById(R.id.opinion_point_detail_comment_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment(commentText, COMMENT_SEND_NOT_LOGIN);
			}
		});
		commentListView = (XListView) commentView.findViewById(R.id.opinion_point_detail_comment_listview);
		commentListView.setPullLoadEnable(true);
		commentListView.setXListViewListener(this);
		adapter = new OpinionPointDetailCommentListAdapter(this, comments, userInfo.getString("userId", ""));
		commentListView.setAdapter(adapter);
	}

	/**
	 * Checked in order: empty trimmed text shows a toast; a logged-out user starts LoginActivity
	 * with the caller's code; otherwise the comment is sent as user type 0. The input is cleared
	 * only after a successful reply in loadFinished.
	 */
	private void sendComment(EditText text, int notLoginCode) {
		String message = text.getText().toString().trim();
		if (message.length() == 0) {
			ToastUtil.showShort(this, getString(R.string.opinion_point_message_not_null));
		} else if (!userInfo.getBoolean("isLogin", false)) {
			startActivityForResult(new Intent(this, LoginActivity.class), notLoginCode);
		} else {
			ViewpointCommentInsertRequest request = new ViewpointCommentInsertRequest();
			request.setViewpointUuid(viewpointUuid);
			request.setUserId(userInfo.getString("userId", ""));
			request.setUserType(0);
			request.setContent(message);
			new MsgSenderUtil().sendDoGet(RequestUrl.VIEW_POINT_COMMENT_INSERT, request);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Example: SEND_NOT_LOGIN picks the detail view's send button, and COMMENT_SEND_NOT_LOGIN,
		// or any other code besides COLLECT_NOT_LOGIN, picks the comment view's send button. A
		// login that does not return RESULT_OK does nothing.
		if (RESULT_OK == resultCode) {
			// 登录后重做原来的操作
			int id = requestCode == COLLECT_NOT_LOGIN ? R.id.opinion_point_detail_imbtn_collect
					: requestCode == SEND_NOT_LOGIN ? R.id.opinion_point_detail_send : R.id.opinion_point_detail_comment_send;
			(requestCode == COMMENT_SEND_NOT_LOGIN ? commentView : detailView).findViewById(id).performClick();
		}
	}

	/**
	 * Hot and newest lists use the same request type; loadFinished tells their replies apart only
	 * by the URL.
	 */
	private void loadComments(String url, int start, int count) {
		ViewpointCommentSelectRequest request = new ViewpointCommentSelectRequest();
		request.setViewpointUuid(viewpointUuid);
		request.setStart(start);
		request.setCount(count);
		new MsgSenderUtil().sendDoGet(url, request);
	}

	@Override
	public void onRefresh() {
		// Both pages are requested together. Each reply rebuilds the combined list from both lists
		// as they stand, so the result does not depend on which reply is handled first.
		isLoadMore = false;
		loadComments(RequestUrl.VIEW_POINT_COMMENT_HOT_SELECT, 0, HOT_COUNT);
		loadComments(RequestUrl.VIEW_POINT_COMMENT_SELECT, 0, COUNT);
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		// The offset is the number of newest comments already held: after two full pages of 10 the
		// next request starts at 20. Hot comments are not counted.
		loadComments(RequestUrl.VIEW_POINT_COMMENT_SELECT, newComments.size(), COUNT);
	}

	@Override
	protected void loadFinished(String mType, String mResult) {
		if (RequestUrl.VIEW_POINT_DETAIL_SELECT.equals(mType)) {
			ViewpointDetailSelectResponse res = JsonUtils.fromJson(mResult, ViewpointDetailSelectResponse.class);
			if ("0".equals(res.getReturnCode())) {
				title = res.getTitle();
				// Html.fromHtml strips the markup so the share description is plain text, while
				// the view below renders the title, publish time and body as HTML.
				description = Html.fromHtml(res.getContent()).toString();
				content.setText(Html.fromHtml("<h3>" + res.getTitle() + "</h3><p>" + res.getPubTime() + "</p>" + res.getContent()));
			} else {
				ToastUtil.showShort(this, res.getMsg());
			}
		} else if (RequestUrl.VIEW_POINT_COMMENT_HOT_SELECT.equals(mType) || RequestUrl.VIEW_POINT_COMMENT_SELECT.equals(mType)) {
			ViewpointCommentSelectResponse res = JsonUtils.fromJson(mResult, ViewpointCommentSelectResponse.class);
			if ("0".equals(res.getReturnCode())) {
				if (RequestUrl.VIEW_POINT_COMMENT_HOT_SELECT.equals(mType)) {
					// The reply's list replaces the old one, so a refresh drops stale hot comments
					// without an explicit clear.
					hotComments = res.getCommentList();
				} else {
					// A refresh empties the newest list first; load more appends, so the offset
					// used by onLoadMore keeps growing.
					if (!isLoadMore) {
						newComments.clear();
					}
					newComments.addAll(res.getCommentList());
				}
				comments.clear();
				comments.addAll(hotComments);
				comments.addAll(newComments);
				// Passes how many leading rows are hot comments; for example, 3 hot plus 10 newest
				// gives 13 rows, the first 3 of them hot.
				adapter.setTopNum(hotComments.size());
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.showShort(this, res.getMsg());
			}
			// Both indicators are stopped after every comment reply, successful or not, so the
			// pull header and footer do not stay busy.
			commentListView.stopRefresh();
			commentListView.stopLoadMore();
		} else if (RequestUrl.VIEW_POINT_COMMENT_INSERT.equals(mType)) {
			ViewpointCommentInsertResponse res = JsonUtils.fromJson(mResult, ViewpointCommentInsertResponse.class);
			ToastUtil.showShort(this, res.getMsg());
			// On success both input boxes are cleared, whichever one was used, and the comment
			// view is shown and reloaded.
			if ("0".equals(res.getReturnCode())) {
				discussText.setText("");
				commentText.setText("");
				setContentView(commentView);
				onRefresh();
			}
		} else if (RequestUrl.ACCOUNT_FAVORITES_INSERT.equals(mType)) {
			AccountFavoritesInsertResponse res = JsonUtils.fromJson(mResult, AccountFavoritesInsertResponse.class);
			// Only shows the server's message; this activity keeps no favorite state.
			ToastUtil.showShort(this, res.getMsg());
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the base class tears down, matching registerEvent in onCreate.
		unregisterEvent();
		super.onDestroy();
	}
}
