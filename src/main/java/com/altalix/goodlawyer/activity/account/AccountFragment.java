/*
 * Builds the account tab, which shows either the logged-in layout (profile header, collect,
 * balance, quit and company buttons) or the register/login layout, and fills the profile from a
 * personal-info request. Login state lives in the shared userInfo preferences. initData switches
 * to the logged-in views when isLogin is true, loadInfo then requests the profile, and quit clears
 * the flag and switches back. Each request is preceded by registerEvent, and loadFinished picks
 * its handler by comparing the returned type with the request URL before unregistering. A
 * broadcast, a successful login result and onResume all re-run the refresh.
 */
package com.altalix.goodlawyer.activity.account;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseFragment;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.common.util.VersionUtil;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.account.AccountPersonalInfoRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountPersonalInfoResponse;
import com.altalix.goodlawyer.msghander.message.account.AccountUpdateAppRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountUpdateAppResponse;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AccountFragment extends BaseFragment {

	/**
	 * Action the receiver filters on; any broadcast carrying it makes the tab re-run initData and
	 * loadInfo.
	 */
	private static final String ACTION = "com.altalix.goodlawyer.thirdbroadcast";
	/**
	 * Request code for the login screen, matched again in onActivityResult.
	 */
	private static final int LOGIN = 0;

	/**
	 * Registered in onCreateView, and unregistered and set to null in onDestroyView, so each view
	 * lifetime holds one registration.
	 */
	BroReceiver myReceiver;

	private TextView mTvTitle;

	private RelativeLayout head;

	private ImageView head_photo;

	private LinearLayout regloglayout;

	private ImageView top;

	private Button btn_register;

	private Button btn_login;

	private Button btn_collect;

	private Button btn_setting;

	private Button btn_update;

	private Button btn_about;

	private Button btn_residue;

	private Button btn_vip;

	private Button btn_quit;
	
	private Button statment;

	private Button btn_contact;

	private Button btn_score;

	private Button btn_advise;

	private Button btn_company;

	private Button btn_manual;

	/**
	 * Support number read from resources in initData and dialled by callPhone; it is null until
	 * initData has run once.
	 */
	private String phoneNum;

	private TextView nicename;

	private TextView tv_residue;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.account_fragment, container, false);

		// initView must run first, because initData dereferences the view fields it assigns and
		// would throw a NullPointerException on null fields.
		initView(view);
		initData();
		registerBro();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-requests the profile every time the fragment resumes; when logged out, nothing is
		// sent.
		loadInfo();
	}
	
	private void registerBro() {
		myReceiver = new BroReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION); // 只有持有相同的action的接受者才能接收此广播
		getActivity().registerReceiver(myReceiver, filter);
	}

	/**
	 * Registered without a Handler, so onReceive runs on the main thread and can touch the views
	 * directly.
	 */
	public class BroReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			initData();
			loadInfo();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case LOGIN:
			// -1 is Activity.RESULT_OK; a cancelled login returns 0 and leaves the logged-out
			// layout unchanged.
			if (-1 == resultCode) { // 成功登陆后的返回
				initData();
				loadInfo();
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only a logged-in user gets registerEvent plus a request; the unregisterEvent in loadFinished
	 * pairs with it. A missing userId is sent as an empty string.
	 */
	private void loadInfo() {
		if (userInfo.getBoolean("isLogin", false)) {
			registerEvent();
			AccountPersonalInfoRequest request = new AccountPersonalInfoRequest();
			request.setUserId(userInfo.getString("userId", ""));
			MsgSenderUtil sender = new MsgSenderUtil();
			sender.sendDoGet("https://www.app-server.example/GoServer/account/customerinfoget/", request);
		}

	}

	/**
	 * Only ever shows the logged-in views; hiding them again happens only in quit.
	 */
	private void initData() {
		phoneNum = getString(R.string.account_contact_phoneNum);
		if (userInfo.getBoolean("isLogin", false)) {
			head.setVisibility(View.VISIBLE);
			regloglayout.setVisibility(View.GONE);
			top.setVisibility(View.GONE);
			btn_collect.setVisibility(View.VISIBLE);
			btn_residue.setVisibility(View.VISIBLE);
			btn_quit.setVisibility(View.VISIBLE);
			btn_company.setVisibility(View.VISIBLE);
			if (userInfo.getBoolean("isThirdLogin", false)) {
			}

		}
	}

	private void initView(View pView) {
		mTvTitle = (TextView) pView.findViewById(R.id.header_include_tv_title);
		mTvTitle.setText("账户");

		head = (RelativeLayout) pView.findViewById(R.id.account_fragment_head);
		regloglayout = (LinearLayout) pView
				.findViewById(R.id.account_fragment_regloglayout);
		top = (ImageView) pView.findViewById(R.id.account_fragment_top);
		head_photo = (ImageView) pView
				.findViewById(R.id.account_fragment_iv_image_head_photo);
		nicename = (TextView) pView.findViewById(R.id.account_fragment_tv_nicename);
		tv_residue=(TextView)pView.findViewById(R.id.account_fragment_tv_residue);
		btn_register = (Button) pView.findViewById(R.id.btn_register);
		btn_login = (Button) pView.findViewById(R.id.btn_login);
		btn_collect = (Button) pView.findViewById(R.id.account_fragment_btn_collect);
		btn_setting = (Button) pView.findViewById(R.id.account_fragment_btn_setting);
		btn_update = (Button) pView.findViewById(R.id.account_fragment_btn_update);
		btn_about = (Button) pView.findViewById(R.id.account_fragment_btn_about);
		btn_residue = (Button) pView.findViewById(R.id.account_fragment_btn_residue);
		btn_vip = (Button) pView.findViewById(R.id.account_fragment_btn_vip);
		btn_quit = (Button) pView.findViewById(R.id.account_fragment_btn_quit);
		statment=(Button)pView.findViewById(R.id.account_fragment_btn_statement);
		btn_contact = (Button) pView.findViewById(R.id.account_fragment_btn_contact);
		btn_score = (Button) pView.findViewById(R.id.account_fragment_btn_score);
		btn_advise = (Button) pView.findViewById(R.id.account_fragment_btn_advise);
		btn_company = (Button) pView.findViewById(R.id.account_fragment_btn_company);
		btn_manual = (Button) pView.findViewById(R.id.account_fragment_user_manual);

		head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPersonalInfo();
			}
		});

		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
		btn_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				collect();
			}
		});
		btn_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setting();
			}
		});
		btn_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				update();
			}
		});

		btn_residue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				residue();
			}
		});

		btn_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				about();
			}
		});

		btn_quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quit();
			}
		});
		
		statment.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				statment();
			}
			
		});

		btn_contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				contact();
			}
		});

		btn_score.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If no app handles market: links, startActivity throws ActivityNotFoundException,
				// and the catch turns that into a toast instead of a crash.
				try {
					Uri uri = Uri.parse("market://details?id="
							+ getActivity().getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					ToastUtil.showShort(getActivity(),
							R.string.account_setting_activity_grade_nomarket);
					e.printStackTrace();
				}
			}
		});

		btn_advise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AccountAdviseActivity.class));
			}
		});

		btn_company.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), CompanyInfoActivity.class));
			}
		});

		btn_manual.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AccountUserManual.class));
			}
		});
	}

	/**
	 * Asks for confirmation before callPhone; the cancel button only closes the dialog.
	 */
	private void contact() {
		new AlertDialog.Builder(getActivity())
				.setMessage("联系客服")
				.setNeutralButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						callPhone();
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).show();

	}

	private void callPhone() {
		// ACTION_CALL places the call directly instead of opening the dialer, which Android allows
		// only with the CALL_PHONE permission.
		Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:"
				+ phoneNum));
		startActivity(phoneIntent);
	}

	/**
	 * registerEvent comes before the send so the updateApp reply is matched in loadFinished. The
	 * installed version code goes out as a string, e.g. 12 becomes "12".
	 */
	private void update() {
		registerEvent();

		AccountUpdateAppRequest requestMsg = new AccountUpdateAppRequest();
		requestMsg.setUserType("0");
		requestMsg.setVersionCode(String.valueOf(VersionUtil
				.getVersionCode(getActivity())));
		MsgSenderUtil sender = new MsgSenderUtil();
		sender.sendDoGet("https://www.app-server.example/GoServer/account/updateApp/", requestMsg);
	}

	private void showPersonalInfo() {
		Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
		startActivity(intent);
	}

	private void collect() {
		startActivity(new Intent(getActivity(), CollectActivity.class));
	}

	private void about() {
		startActivity(new Intent(getActivity(), SettingAboutActivity.class));
	}
	
	private void statment(){
		Intent intent = new Intent(getActivity(), AccountRegisterProvisionActivity.class);
		startActivity(intent);
	}

	private void setting() {
		startActivity(new Intent(getActivity(), SettingActivity.class));
	}

	private void residue() {
		Intent intent = new Intent(getActivity(), ResidueActivity.class);
		intent.putExtra("charge_type", -1);
		startActivity(intent);
	}

	private void register() {
		startActivity(new Intent(getActivity(), RegisterActivity.class));
	}

	/**
	 * Started for a result under LOGIN, so that onActivityResult can refresh the tab after a
	 * successful login.
	 */
	private void login() {
		startActivityForResult(new Intent(getActivity(), LoginActivity.class),
				LOGIN);
	}

	/**
	 * Clears login state only on the device. isLogin becomes false, and putString with null
	 * removes userId and passwd. commit writes synchronously before the views switch to the
	 * logged-out layout.
	 */
	private void quit() {
		userInfo.edit().putBoolean("isLogin", false)
				.putString("userId", null)
				.putString("passwd", null).commit();
		head.setVisibility(View.GONE);
		top.setVisibility(View.VISIBLE);
		regloglayout.setVisibility(View.VISIBLE);
		btn_collect.setVisibility(View.GONE);
		btn_residue.setVisibility(View.GONE);
		btn_vip.setVisibility(View.GONE);
		btn_quit.setVisibility(View.GONE);
		btn_company.setVisibility(View.GONE);
	}

	/**
	 * Any type other than the two URLs returns before dismissLoading and unregisterEvent, so a
	 * pending profile or update reply can still arrive afterwards.
	 */
	@Override
	protected void loadFinished(String mType, String mResult) {
		if (!"https://www.app-server.example/GoServer/account/updateApp/".equals(mType)
				&& !"https://www.app-server.example/GoServer/account/customerinfoget/".equals(mType)) {
			return;// 其他页面请求的返回（如意见反馈）不处理，也不停止监听
		}
		dismissLoading();
		unregisterEvent();

		if ("https://www.app-server.example/GoServer/account/updateApp/".equals(mType)) {
			AccountUpdateAppResponse responseMsg = JsonUtils.fromJson(
					mResult, AccountUpdateAppResponse.class);
			String code = responseMsg.getReturnCode();
			// Code "0" means an update is offered through UpdateDialog. Any other code offers a
			// fixed store listing, falling back to the website download page when no app handles
			// market: links.
			if ("0".equals(code)) {
				// 需要升级
				UpdateDialog dialog = new UpdateDialog(getActivity(),
						responseMsg.getReturnMsg(), 0);
				dialog.createUpdate();
			} else {
				new AlertDialog.Builder(getActivity())
						.setMessage(
								getString(R.string.goodlawyer_des))
						.setNegativeButton("取消", null)
						.setPositiveButton("前往",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										try {
											Uri uri = Uri
													.parse("market://details?id=com.golawyer.client"); // 去应用市场下载
											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
										} catch (Exception e) {
											Uri uri = Uri
													.parse("https://www.app-server.example/GoServer/website/download.jsp"); // 应用官网下载
											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											startActivity(intent);
										}
									}
								}).show();
			}
		} else if ("https://www.app-server.example/GoServer/account/customerinfoget/".equals(mType)) {
			Log.i("account","个人信息================"+mResult);
			
			AccountPersonalInfoResponse res = JsonUtils.fromJson(mResult,AccountPersonalInfoResponse.class);
			// Keeps the server message in the inherited msg field whatever the code is.
			msg = res.getMsg();
			String code = res.getCode();
			// Any code other than "0" leaves the previous nickname, score and photo on screen.
			if ("0".equals(code)) {
				showData(res);
			}
		} 
	}

	/**
	 * A null or empty nickname shows the placeholder text, but the raw value is still saved as
	 * nicename; with null, putString removes that key.
	 */
	private void showData(AccountPersonalInfoResponse res) {
		nicename.setText(res.getNickname() == null || "".equals(res.getNickname())
				? getString(R.string.account_top_nicename_des)
				: res.getNickname());
		// The score is joined with "" so that String.format gets a String argument, e.g. 12
		// becomes "12".
		tv_residue.setText(String.format(getString(R.string.account_fragment_score_num), res.getScore()+""));
		userInfo.edit().putString("nicename", res.getNickname()).commit();

		ImageLoader imageloader = ImageLoader.getInstance();
		ImageLoadingListener animateFirstListener = new UniversalimageloaderCommon.AnimateFirstDisplayListener();
		DisplayImageOptions options = UniversalimageloaderCommon.optionsForRoundedBitmap;
		// A selfPic containing .qlogo.cn is treated as an absolute URL and used as is. Any other
		// value is treated as a server-relative path and appended to the server base, so "/a.png"
		// becomes the base followed by "/a.png".
		if (res.getSelfPic().contains(".qlogo.cn")) {
			imageloader.displayImage(res.getSelfPic(), head_photo, options,
					animateFirstListener);
		} else {
			imageloader.displayImage("https://www.app-server.example/GoServer" + res.getSelfPic(),
					head_photo, options, animateFirstListener);
		}

	}

	@Override
	public void onDestroyView() {
		// The null check stops a second call from unregistering again, which would throw
		// IllegalArgumentException.
		if (myReceiver != null) {
			getActivity().unregisterReceiver(myReceiver);
			myReceiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the listener's static displayedImages collection when the fragment is destroyed,
		// so its contents do not outlive this tab.
		UniversalimageloaderCommon.AnimateFirstDisplayListener.displayedImages.clear();
	}
}
