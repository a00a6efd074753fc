/*
 * Shows a modal "loading" view as a DialogFragment that the user can cancel. Whoever started the
 * work learns of the cancel only through an event on the default EventBus, so that code must be
 * registered on the bus to stop its task.
 */
package com.altalix.goodlawyer.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.common.event.EventBusUtil;

import de.greenrobot.event.EventBus;

/**
 * 加载中对话框。用户取消时发出 EventBusUtil.CancelLoading。
 */
public class LoadingDialog extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style has to be set in onCreate, before the dialog itself is built; setting it later
		// has no effect on the dialog already shown.
		setStyle(STYLE_NO_TITLE, R.style.dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_loading, container, false);
	}

	/**
	 * Only a cancel, such as Back or a touch outside, reaches here. Calling dismiss() from code
	 * does not post the event.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		EventBus.getDefault().post(new EventBusUtil.CancelLoading());
	}
}
