/*
 * Starts LocalService whenever any broadcast reaches onReceive, after logging a boot-complete
 * message and the intent; the action is never checked, so every delivered broadcast starts the
 * service.
 */
package com.altalix.goodlawyer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altalix.goodlawyer.service.LocalService;
import com.altalix.goodlawyer.util.LOG;

public class MyBroadCastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		LOG.iApp("BOOT COMPLETE!");
		LOG.iApp("intent:"+intent.toString());
		Intent service = new Intent();
		service.setClass(context.getApplicationContext(), LocalService.class);
		context.startService(service);
	}  
}
