/*
 * Lets the user set a four-character local password, saving it in shared preferences under the
 * local account's UUID after checking its length and confirmation, then closes once the success
 * dialog is dismissed.
 */
package com.altalix.goodlawyer.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.data.AccountInfoData;

public class CreateLocalPasswordActivity extends CommonActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// 设置主内容
		View aMainView = mLayoutInflater.inflate(
				R.layout.activity_create_localpassword, null);
		addContentView(aMainView);
		
		//标题栏
		setTopRightBtnText(getString(R.string.save));
		setTopTitle(getString(R.string.create_local_password));
		setTopLeftImageView(getResources().getDrawable(R.drawable.back));
		
	}
	
	
	@Override
	public void onLeftBtnClick(View view){
		finish();
	}
	
	@Override
	public void onRightBtnClick(View view){
		//验证
		EditText aEditPass = (EditText) findViewById(R.id.inputpassword);
		String passwd_old = aEditPass.getText().toString();

		EditText aEditPass2 = (EditText) findViewById(R.id.inputconfirmpassword);
		
		// Only a length of exactly 4 passes, so "123" and "12345" are both rejected; the
		// confirmation is compared only after the length check.
		if (passwd_old.length() != 4) {
			showMessageDialog(getString(R.string.length_wrong));
			return;
		}
		if (!aEditPass2.getText().toString().equals(passwd_old)) {
			showMessageDialog(getString(R.string.err_equal_confirm_passwd));
			return;
		}
		
		//记住密码
		SharedPreferences aProSharedPreferences = getSharedPreferences("com.altalix.goodlawyer", 0);
		AccountInfoData aInfoData = GoodLawyerApplication.getSingleInstance().getLocalAccount();
		SharedPreferences.Editor editor = aProSharedPreferences.edit();
		editor.putString(aInfoData.getUuid(), passwd_old);
        editor.commit();
        
        //返回
        showMessageDialog(getString(R.string.save_successful), null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CreateLocalPasswordActivity.this.finish();
			}
        });
		
	}
}
