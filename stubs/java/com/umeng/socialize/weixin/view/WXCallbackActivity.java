// Stand-in for Umeng social's WXCallbackActivity (com.umeng.socialize.weixin.view): the screen WeChat
// returns to. WeChat is not rebuilt, so there is nothing to hand on: it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
