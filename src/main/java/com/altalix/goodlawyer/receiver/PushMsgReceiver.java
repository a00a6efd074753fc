/*
 * Receives Baidu push callbacks. A successful bind stores the push user and channel ids in
 * MsgSenderUtil and in the user-info preferences. Each pass-through message is parsed by
 * PushMsgService, and the resulting event goes to a task chosen by its type.
 */
package com.altalix.goodlawyer.receiver;

import android.content.Context;

import com.altalix.goodlawyer.common.event.EventBusUtil;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.pub.Consts;
import com.altalix.goodlawyer.service.PushMsgService;
import com.altalix.goodlawyer.service.message.CloseQuestionMsg;
import com.altalix.goodlawyer.service.message.GrabQuestionMsg;
import com.altalix.goodlawyer.service.message.QuestionMsg;
import com.altalix.goodlawyer.service.task.CloseQuestionMsgTask;
import com.altalix.goodlawyer.service.task.DialogueHistoryNewMsgTask;
import com.altalix.goodlawyer.service.task.GrabQuestionMsgTask;
import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * 百度推送接收：绑定成功后记下推送的 channelId/userId，透传消息交给对应的问题消息任务
 */
public class PushMsgReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		// A non-zero error code is ignored, so ids saved earlier stay in place.
		if (errorCode == 0) {
			// 设置后 BindBaiduThread 停止重试，请求头带上推送ID
			MsgSenderUtil.setChannelId(channelId);
			MsgSenderUtil.setUserId(userId);
			// commit writes synchronously, so the ids are saved before the callback returns.
			context.getSharedPreferences(Consts.USER_INFO, Context.MODE_PRIVATE).edit()
					.putString(Consts.PUSH_MSG_USER_ID, userId)
					.putString(Consts.PUSH_MSG_CHANNEL_ID, channelId).commit();
		}
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		EventBusUtil.Event event = new PushMsgService().handerMessage(message);
		// The tasks receive the application context rather than the context given to this
		// callback.
		Context appContext = context.getApplicationContext();
		// A null event, returned for unparsable or unknown messages, matches no branch and is
		// dropped.
		if (event instanceof GrabQuestionMsg) {
			new GrabQuestionMsgTask(appContext).execute(event);
		} else if (event instanceof CloseQuestionMsg) {
			new CloseQuestionMsgTask(appContext).execute(event);
		} else if (event instanceof QuestionMsg) {
			new DialogueHistoryNewMsgTask(appContext).execute(event);
		}
	}
}
