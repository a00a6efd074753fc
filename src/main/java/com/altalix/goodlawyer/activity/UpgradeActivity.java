/*
 * Displays a message delivered in the launching intent. The cmd extra becomes the title, falling
 * back to the upgrade string when absent. The content extra fills the body. The open button is
 * shown only for a non-empty uri, which it passes to the system as an ACTION_VIEW intent.
 */
package com.altalix.goodlawyer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.altalix.goodlawyer.R;

/**
 * 推送的自定义消息（如新版本通知）：标题为 cmd，正文为 content，uri 不为空时可打开该链接
 */
public class UpgradeActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = mLayoutInflater.inflate(R.layout.activity_upgrade, null);
		addContentView(view);
		setTopLeftImageView(getResources().getDrawable(R.drawable.back));

		Intent intent = getIntent();
		String cmd = intent.getStringExtra("cmd");
		setTopTitle(cmd == null ? getString(R.string.upgrade) : cmd);
		((TextView) view.findViewById(R.id.tv_content)).setText(intent.getStringExtra("content"));
		final String uri = intent.getStringExtra("uri");
		View open = view.findViewById(R.id.btn_open);
		// Both null and the empty string hide the button, so it is only offered when there is a
		// link to open.
		if (uri == null || uri.length() == 0) {
			open.setVisibility(View.GONE);
		} else {
			open.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
				}
			});
		}
	}
}
