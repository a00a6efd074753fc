/*
 * Shows the default icon at once. When the local service connects, it requests the resource named
 * by res_indicator. The loaded bitmap arrives as a MSG_LOAD_RES_SUCCESS message and replaces the
 * icon only if the message's url equals this screen's indicator.
 */
package com.altalix.goodlawyer.activity;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.widget.ImageView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.service.ServiceConnectionHandler;

/**
 * 查看咨询中的一张图片：按资源地址 res_indicator 用 502 取图后显示
 */
public class ViewImageActivity extends CommonActivity {

	private ImageView mImageView;
	private String mResIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageView = new ImageView(this);
		mImageView.setImageResource(R.drawable.image_icon);
		addContentView(mImageView);
		setTopTitle(getString(R.string.view_image));
		setTopLeftImageView(getResources().getDrawable(R.drawable.back));

		mResIndicator = getIntent().getStringExtra("res_indicator");
		installLocalServiceSupport(new ServiceConnectionHandler() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Without an indicator, no request is made and the default icon stays.
				if (mResIndicator != null) {
					sendLoadResourceRequest(mResIndicator);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		});
		addOnResponseListener(502, this);
	}

	@Override
	protected void processUIHandlerMessage(Message msg) {
		// Load results for other urls reaching this handler leave the image untouched but are
		// still passed to the superclass.
		if (msg.what == MSG_LOAD_RES_SUCCESS && mResIndicator != null
				&& mResIndicator.equals(msg.getData().getString("url"))) {
			mImageView.setImageBitmap((Bitmap) msg.obj);
		}
		super.processUIHandlerMessage(msg);
	}
}
