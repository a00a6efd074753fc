/*
 * Retries starting Baidu push with the manifest's api_key every ten seconds, until MsgSenderUtil
 * holds a channel id or a user id; either one ends the loop.
 */
package com.altalix.goodlawyer.service;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;

public class BindBaiduThread extends Thread {
	
	private Context context;

	public BindBaiduThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		while (MsgSenderUtil.getChannelId() == null && MsgSenderUtil.getUserId() == null) {
			PushManager.startWork(context.getApplicationContext(),
					0,
					Utils.getMetaValue(context, "api_key"));
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
