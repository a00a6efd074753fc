/*
 * A gate screen that asks for the local password before the main screen opens. onCreate only
 * builds the view and a confirm button. The top-right click compares the typed text with the value
 * kept in the app's SharedPreferences under the local account's uuid, and it opens MainActivity
 * and finishes only on an exact match.
 */
package com.altalix.goodlawyer.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;

/**
 * 本地密码验证：输入 CreateLocalPasswordActivity 保存的 4 位本地密码，正确后进入主界面
 */
public class CheckLocalPasswordActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置主内容
		View aMainView = mLayoutInflater.inflate(
				R.layout.activity_check_localpassword, null);
		addContentView(aMainView);

		//标题栏
		setTopTitle(getString(R.string.check_local_password));
		setTopRightBtnText(getString(R.string.make_sure));
	}

	@Override
	public void onRightBtnClick(View view) {
		EditText aEditPass = (EditText) findViewById(R.id.inputpassword);
		// 本地密码以本地帐号的 uuid 为键保存
		SharedPreferences sp = getSharedPreferences("com.altalix.goodlawyer", 0);
		String localPassword = sp.getString(GoodLawyerApplication
				.getSingleInstance().getLocalAccount().getUuid(), null);
		// If no password is stored, that counts as a mismatch, so the user stays here with an
		// error dialog. The comparison is exact and does not trim the input.
		if (localPassword == null
				|| !localPassword.equals(aEditPass.getText().toString())) {
			showMessageDialog(getString(R.string.err_local_password));
			return;
		}
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), MainActivity.class);
		startActivity(intent);
		finish();
	}
}
