/*
 * Shows a menu of legal texts. Each click handler opens StationaryCommonActivity with a
 * two-element string array under "transferContent", holding the title resource first and the body
 * text second. The six handlers differ only in which pair of string resources they send.
 */
package com.altalix.goodlawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.altalix.goodlawyer.R;

public class DeclarationActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置主内容
		View aMainView = mLayoutInflater.inflate(
				R.layout.activity_declaration, null);
		addContentView(aMainView);

		// 设置标题
		setTopTitle(getString(R.string.declaration));
		setTopLeftImageView(getResources().getDrawable(R.drawable.back));

	}

	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	/**
	 * 条文
	 * 
	 * @param view
	 */
	public void onStrConsultLawyerClick(View view) {
		Intent intent = new Intent();
		intent.setClass(getBaseContext(),
				StationaryCommonActivity.class);
		// The title comes first and the body second, the same order that every handler in this
		// class uses.
		String[] transferContent = {getString(R.string.terms_of_service),
				getString(R.string.terms_of_service_content)};
		intent.putExtra("transferContent", transferContent);
		startActivity(intent);
	}

	/**
	 * 隐私声明
	 * 
	 * @param view
	 */
	public void onPrivacyStatementClick(View view) {
		Intent intent = new Intent();
		intent.setClass(getBaseContext(),
				StationaryCommonActivity.class);
		String[] transferContent = {
				getString(R.string.privacy_statement),
				getString(R.string.privacy_statement_content)};
		intent.putExtra("transferContent", transferContent);
		startActivity(intent);
	}
	
	/**
	 * Same pattern as above, for the phone consultation terms of service.
	 */
	public void onPhoneConsultTermsOfService(View view) {
		Intent intent = new Intent();
		intent.setClass(getBaseContext(),
				StationaryCommonActivity.class);
		String[] transferContent = {
				getString(R.string.phone_consult_terms_of_service),
				getString(R.string.phone_consult_terms_of_service_content)};
		intent.putExtra("transferContent", transferContent);
		startActivity(intent);
	}
	
	/**
	 * Same pattern, for the rights and duties of the parties.
	 */
	public void OnTheRightAndDutyOfPartyClick(View view) {
		Intent intent = new Intent();
		intent.setClass(getBaseContext(),
				StationaryCommonActivity.class);
		String[] transferContent = {
				getString(R.string.the_right_and_duty_of_party),
				getString(R.string.the_right_and_duty_of_party_content)};
		intent.putExtra("transferContent", transferContent);
		startActivity(intent);
	}

	/**
	 * Same pattern, for the disclaimer text.
	 */
	public void onDisclaimerClick(View view){
		Intent intent = new Intent();
		intent.setClass(getBaseContext(),
				StationaryCommonActivity.class);
		String[] transferContent = {
				getString(R.string.disclaimer),
				getString(R.string.disclaimer_content)};
		intent.putExtra("transferContent", transferContent);
		startActivity(intent);
	}
	
	public void onCopyRightClick(View view){
		Intent intent = new Intent();
		intent.setClass(getBaseContext(),
				StationaryCommonActivity.class);
		String[] transferContent = {
				getString(R.string.copyright),
				getString(R.string.copyright_content)};
		intent.putExtra("transferContent", transferContent);
		startActivity(intent);
	}
	
	
}
