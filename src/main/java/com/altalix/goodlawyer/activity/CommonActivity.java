/*
 * Base activity that wraps a subclass's content view in a custom title bar and shows toasts, a
 * progress dialog and message dialogs, mostly by posting to one main-thread Handler. A subclass
 * calls installLocalServiceSupport, and optionally addLoginCheck, before onStart. onStart then
 * binds the local service and may open the login screen, and onStop unregisters listeners and
 * unbinds. requestServerData records each (command id, request id) pair in a shared list before
 * sending. onResponse drops replies that are not in that list, removes the matches, recomputes the
 * progress dialog and passes the result to overridable hooks. Every handler message also reaches
 * processUIHandlerMessage, so subclasses can add their own codes.
 */
package com.altalix.goodlawyer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altalix.goodlawyer.CacheManager;
import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.service.LocalService;
import com.altalix.goodlawyer.service.LocalService.LocalBinder;
import com.altalix.goodlawyer.service.OnResponseListener;
import com.altalix.goodlawyer.service.ServiceConnectionHandler;
import com.altalix.goodlawyer.util.LOG;
import com.altalix.goodlawyer.util.QQUtils;
import com.altalix.goodlawyer.util.WeiboUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 处理请求回复，显示进度框的公用父类
 */
@SuppressLint("UseSparseArrays")
public class CommonActivity extends Activity implements OnResponseListener {

	/**
	 * Codes 1 to 6 are handled by this class or, for 6, posted by it; MSG_SUB_ACTIVITY_BASE gives
	 * subclasses a range above them.
	 */
	protected final int MSG_SHOW_TOAST = 1;
	protected final int MSG_SHOW_PROGRESS_DIALOG = 2;
	protected final int MSG_DISMISS_PROGRESS_DIALOG_DUE_TO_NETWORK_TIME_OUT = 3;
	protected final int MSG_DISMISS_PROGRESS_DIALOG = 4;
	private final int MSG_SHOW_MESSAGE_DIALOG = 5;
	protected static final int MSG_LOAD_RES_SUCCESS = 6;
	
	/**
	 * How long a progress dialog may stay up with no new request or response; multiplied by 1000,
	 * it gives a 10000 ms delay for the timeout message.
	 */
	private final int NETWORK_TIME_OUT_SECOND = 10;

	/**
	 * Request code for the LoginActivity started from onStart. Subclass request codes start at
	 * REQUEST_CODE_SUB_ACTIVITY_BASE, which keeps them apart from this one in onActivityResult.
	 */
	public static final int REQUEST_CODE_LOGIN = 0;
	/** 子Activity请求码起始位置 **/
	public static final int REQUEST_CODE_SUB_ACTIVITY_BASE = 512;
	/** 子Activity结束码起始位 **/
	protected static final int MSG_SUB_ACTIVITY_BASE = 256;

	private GoodLawyerApplication mApplication;

	private LinearLayout mMainLayout;
	private Button mLeftButton;
	private Button mRightButton;
	private TextView mTitle;
	private ImageView mLeftImageView;
	private ImageView mRightImageView;
	private LinearLayout mTopLayout;
	/**
	 * leftView and rightView hold whichever of the button or image on that side was last shown,
	 * and become null after a hide; setTopViewStatus acts on them.
	 */
	private View leftView; // 左边按钮的View
	private View middleView;
	private View rightView;

	/**
	 * Created lazily by __showProgressDialog and reused; onStop drops it only if it was showing.
	 */
	private Dialog mProgressDialog;
	/**
	 * Optional callback set by installLocalServiceSupport, forwarded after this class has
	 * registered its own listeners.
	 */
	private ServiceConnectionHandler mServiceConnectionHanlder;
	/**
	 * The message dialog built by initMessageDialog, shared by the one-button and two-button
	 * forms.
	 */
	private Dialog mDialog;

	protected View mMainView;

	private TextView mProgressMsg;

	private TextView mDialogMsg;

	private Button mDialogBtn;

	private Button mDialogBtn2;

	/**
	 * Run by the first dialog button after the dialog is dismissed; replaced on each
	 * MSG_SHOW_MESSAGE_DIALOG (possibly with null) and by showMessageDialogWithConfirm.
	 */
	private View.OnClickListener mDialogClickListener;

	/**
	 * One toast is reused, so a new text replaces the current one instead of queueing another.
	 */
	private Toast mToast;

	/**
	 * Built on the thread that creates the activity, so its messages run on the main thread; other
	 * threads post here to touch views.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();

			switch (msg.what) {
			case MSG_SHOW_TOAST: {
				if (mToast == null) {
					mToast = Toast.makeText(CommonActivity.this, "",
							Toast.LENGTH_SHORT);

				}

				// msg.obj must be a String.
				mToast.setText((String) msg.obj);
				mToast.show();
				break;
			}
			case MSG_SHOW_PROGRESS_DIALOG: {
				// The bundle keys "msg" and "cancelable" and the cancel listener in obj are filled
				// by showProgressDialog.
				__showProgressDialog(bundle.getString("msg"),
						bundle.getBoolean("cancelable"),
						(OnCancelListener) msg.obj);
				break;
			}
			case MSG_DISMISS_PROGRESS_DIALOG_DUE_TO_NETWORK_TIME_OUT: {
				// Fires NETWORK_TIME_OUT_SECOND after the last updateProgressDialogState that
				// wanted a dialog, unless a later call removed it.
				dismissProgressDialog();
				showMessageDialog(getString(R.string.err_network_no_response),
						null, null);
				break;
			}
			case MSG_DISMISS_PROGRESS_DIALOG: {
				dismissProgressDialog();
				break;
			}
			case MSG_SHOW_MESSAGE_DIALOG: {
				@SuppressWarnings("unchecked")
				ArrayList<Object> mObjects = (ArrayList<Object>) msg.obj;
				Bundle data = msg.getData();
				String message = data.getString("msg");
				String label = data.getString("label");
				// Returning here skips processUIHandlerMessage for this message, and a dialog
				// asked for while the activity is not resumed is dropped.
				if (!mIsVisible)
					return;
				initMessageDialog();
				if (msg != null) {
					mDialogMsg.setText(message);
				}

				// A null label resets the button to the default text, since the dialog and its
				// last label are reused.
				if (label != null)
					mDialogBtn.setText(label);
				else
					mDialogBtn.setText(getString(R.string.make_sure));
				if (mObjects != null) {
					OnClickListener listener = (OnClickListener) mObjects
							.get(0);
					OnCancelListener cancelListener = (OnCancelListener) mObjects
							.get(1);
					mDialogClickListener = listener;
					// A null cancel listener leaves any earlier one on the reused dialog.
					if (cancelListener != null)
						mDialog.setOnCancelListener(cancelListener);
				}

				// Hides the second button that showMessageDialogWithConfirm may have shown
				// earlier.
				mDialogBtn2.setVisibility(View.GONE);
				mDialog.show();
				break;
			}
			}

			// Every message reaches the subclass hook, including codes this switch does not
			// handle, such as MSG_LOAD_RES_SUCCESS.
			processUIHandlerMessage(msg);

		};

	};

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// getService returns this binder, and requestServerData needs it to be non-null.
			mLocalBinder = (LocalBinder) service;
			Log.i("test", "onServiceConnected");

			// Listeners added while unbound are registered with the binder here, once per (id,
			// listener) pair, on every connection, before the handler sends its first requests, so
			// that a quick reply finds them.
			Iterator<Integer> iterator = mListeners.keySet().iterator();
			while (iterator.hasNext()) {
				Integer listener_id = iterator.next();
				List<OnResponseListener> list = mListeners.get(listener_id);
				for (OnResponseListener listener : list) {
					mLocalBinder.registerListener(listener_id, listener);
				}

			}

			if (mServiceConnectionHanlder != null)
				mServiceConnectionHanlder.onServiceConnected(name, service);

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// mListeners keeps its entries, so a reconnect registers them again.
			mLocalBinder = null;
			Log.i("test", "onServiceDisconnected");

			if (mServiceConnectionHanlder != null)
				mServiceConnectionHanlder.onServiceDisconnected(name);
		}

	};

	private LocalBinder mLocalBinder;

	/**
	 * The login result first goes to its own hooks; dealActivityResult then sees every result,
	 * login included.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_LOGIN:
			if (resultCode == RESULT_OK) {
				dealLoginSuccess();
			} else
				dealLoginCheckCancel();
			break;
		}
		dealActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Listener lists keyed by id; adding the same listener twice puts it in the list twice, and it
	 * is then registered twice.
	 */
	private Map<Integer, List<OnResponseListener>> mListeners = new HashMap<Integer, List<OnResponseListener>>();

	/**
	 * Set by installLocalServiceSupport; onStart and onStop read it to bind and unbind in pairs.
	 */
	private boolean mNeedLocalServiceSupport = false;
	/**
	 * Next request id for this activity instance, starting at 0; onResponse matches it against
	 * response.getResponseId().
	 */
	protected int requestId = 0;
	private ArrayList<RequestMap> mRequestList = new ArrayList<RequestMap>();
	/**
	 * Set by addLoginCheck and checked on every onStart, so while the user is not logged in, each
	 * start opens LoginActivity again.
	 */
	private boolean isNeedLoginCheck = false;

	protected void dealLoginSuccess() {

	}

	protected void dealLoginCheckCancel() {

	};

	protected void dealActivityResult(int requestCode, int resultCode,
			Intent data) {

	}

	protected void processUIHandlerMessage(Message msg) {

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.custom_title);

		mApplication = (GoodLawyerApplication) GoodLawyerApplication
				.getSingleInstance();

		// Stays registered with the application until onDestroy removes it.
		mApplication.addActivity(this);

		// requestWindowFeature must come before setContentView, and setFeatureInt after it, for
		// the custom title layout to be installed.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_common);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_title_bar);
		// Subclasses use this inflater to build the view they pass to addContentView.
		mLayoutInflater = LayoutInflater.from(getBaseContext());
		mMainLayout = (LinearLayout) findViewById(R.id.main_layout);
		mLeftButton = (Button) findViewById(R.id.top_btn_left);
		mRightButton = (Button) findViewById(R.id.top_btn_right);
		mTitle = (TextView) findViewById(R.id.top_tv);

		mLeftImageView = (ImageView) findViewById(R.id.image_left);
		mRightImageView = (ImageView) findViewById(R.id.image_right);
		mTopLayout = (LinearLayout) findViewById(R.id.title_bar);

	}

	protected void onStart() {
		super.onStart();

		LOG.iActivity("mNeedLocalServiceSupport == true:"
				+ mNeedLocalServiceSupport);
		// installLocalServiceSupport must have been called before this point, normally in the
		// subclass's onCreate, for the service to be bound.
		if (mNeedLocalServiceSupport) {
			Intent intent = new Intent();
			intent.setClass(this, LocalService.class);
			bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

		}

		// A first value of 0 clears the active lawyer and a second value of 0 clears the active
		// conversation; a null pair leaves both flags as they were.
		Pair<Integer, Integer> mSupport = mApplication
				.getSupportPair(CommonActivity.this);
		if (mSupport != null) {
			isLawyerShouldNotSpecified = (mSupport.first == 0 ? true : false);
			isConversationShouldNotSpecified = (mSupport.second == 0 ? true
					: false);
			if (isConversationShouldNotSpecified)
				GoodLawyerApplication.getSingleInstance()
						.setCurrentActiveConversation(null);
			if (isLawyerShouldNotSpecified)
				GoodLawyerApplication.getSingleInstance()
						.setCurrentActiveLawyer(null);

		}

		LOG.iActivity("Class:" + getClass().getSimpleName()
				+ ",isLawyerShouldNotSpecified:" + isLawyerShouldNotSpecified
				+ ",isConversationShouldNotSpecified:"
				+ isConversationShouldNotSpecified);
		LOG.iActivity("REUEST CODE:" + requestId + ",Activity:"
				+ this.toString());
		// The result arrives in onActivityResult with REQUEST_CODE_LOGIN.
		if (isNeedLoginCheck && !mApplication.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(getBaseContext(), LoginActivity.class);
			startActivityForResult(intent, REQUEST_CODE_LOGIN);

		}

	}

	private boolean mIsVisible = false;

	protected void onStop() {
		mIsVisible = false;
		// Showing dialogs are dismissed and dropped, so later shows build new ones.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
		LOG.iActivity("onStop");

		if (mNeedLocalServiceSupport) {
			LOG.iActivity("unbindService");
			// Listeners are removed from the binder before unbinding, while mLocalBinder is still
			// set.
			unregisterListeners();
			unbindService(mConnection);
		}
		super.onStop();

		LOG.iActivity("REQUEST CODE: " + requestId + ",Activity:"
				+ this.toString());
	}

	protected void onResume() {
		super.onResume();
		// mIsVisible stays true from onResume until onStop, and it gates the progress and message
		// dialogs.
		mIsVisible = true;
	}

	protected void addLoginCheck() {
		this.isNeedLoginCheck = true;
	}

	/**
	 * Removes listeners only from the binder, skipping each one when no binder is set; mListeners
	 * keeps them for the next connection.
	 */
	protected void unregisterListeners() {
		Iterator<Integer> iterator = mListeners.keySet().iterator();
		while (iterator.hasNext()) {
			Integer listenerId = iterator.next();
			List<OnResponseListener> list = mListeners.get(listenerId);
			for (OnResponseListener listener : list) {
				if (mLocalBinder != null)
					mLocalBinder.unregisterListener(listenerId, listener);

				LOG.iActivity("unregister>>>>>>>>");
			}
		}

	}

	protected final synchronized void installLocalServiceSupport() {
		installLocalServiceSupport(null);

	}

	/**
	 * Takes effect only if called before onStart; the handler may be null.
	 */
	protected final synchronized void installLocalServiceSupport(
			ServiceConnectionHandler hanlder) {
		Log.i("test", "installLocalServiceSupport");
		this.mNeedLocalServiceSupport = true;
		this.mServiceConnectionHanlder = hanlder;
	}

	/**
	 * A listener added while the service is already bound is registered with the binder only at
	 * the next onServiceConnected.
	 */
	public synchronized void addOnResponseListener(Integer listenerId,
			OnResponseListener listener) {
		List<OnResponseListener> listeners = mListeners.get(listenerId);
		if (listeners == null) {
			listeners = new ArrayList<OnResponseListener>();
			mListeners.put(listenerId, listeners);
		}
		listeners.add(listener);
	}

	public LocalBinder getService() {
		return mLocalBinder;
	}

	/**
	 * The view fills the main layout below the title bar; each call adds another child, and
	 * mMainView points at the last one.
	 */
	protected void addContentView(View view) {
		mMainView = view;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mMainView.setLayoutParams(lp);
		mMainLayout.addView(mMainView);
	}

	protected void setTopTitle(String title) {
		mTitle.setText(title);
	}

	protected void hideTopBar() {
		mTopLayout.setVisibility(View.GONE);
	}

	protected void showTopBar() {
		mTopLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE hides the view but keeps its space in the layout.
	 */
	protected void hideTopLeftBtn() {
		mLeftButton.setVisibility(View.INVISIBLE);
		leftView = null;
	}

	protected void hideTopRightBtn() {
		mRightButton.setVisibility(View.INVISIBLE);
		rightView = null;
	}

	protected void showTopLeftBtn() {
		mLeftButton.setVisibility(View.VISIBLE);
		leftView = mLeftButton;
	}

	protected void showTopRightBtn() {
		mRightButton.setVisibility(View.VISIBLE);
		rightView = mRightButton;
	}

	protected void showTopRightImage() {
		mRightImageView.setVisibility(View.VISIBLE);
		rightView = mRightImageView;
	}

	protected void showTopLeftImage() {
		mLeftImageView.setVisibility(View.VISIBLE);
		leftView = mLeftImageView;
	}

	protected void hideTopRightImage() {
		mRightImageView.setVisibility(View.INVISIBLE);
		rightView = null;
	}

	protected void hideTopLeftImage() {
		mLeftImageView.setVisibility(View.INVISIBLE);
		leftView = null;
	}

	protected void setTopLeftBtnText(String title) {
		showTopLeftBtn();
		mLeftButton.setText(title);
	}

	protected void setTopRightBtnText(String title) {
		showTopRightBtn();
		mRightButton.setText(title);
	}

	/**
	 * showTopLeftImage points leftView at the image view first, which makes the cast below valid.
	 */
	protected void setTopLeftImageView(Drawable d) {
		showTopLeftImage();
		((ImageView) leftView).setImageDrawable(d);
	}

	protected void setTopRightImageView(Drawable d) {
		showTopRightImage();
		((ImageView) rightView).setImageDrawable(d);
	}

	/**
	 * The clicked view's tag must be a numeric string: "1" selects the button handler, "2" the
	 * image handler, and any other number does nothing. A null or non-numeric tag throws
	 * NumberFormatException.
	 */
	public void onLeftClick(View v) {
		String str_tag = (String) v.getTag();
		if (Integer.valueOf(str_tag) == 1) {
			onLeftBtnClick(v);
		} else if (Integer.valueOf(str_tag) == 2) {
			onLeftImageClick(v);
		}

	}

	public void onRightClick(View v) {
		String str_tag = (String) v.getTag();
		if (Integer.valueOf(str_tag) == 1) {
			onRightBtnClick(v);
		} else if (Integer.valueOf(str_tag) == 2) {
			onRightImageClick(v);
		}

	}

	public void onRightBtnClick(View view) {

	}

	/**
	 * By default the left button and the left image both close the activity.
	 */
	public void onLeftBtnClick(View view) {
		this.finish();
	}

	public void onRightImageClick(View view) {

	}

	public void onLeftImageClick(View view) {
		this.finish();
	}

	protected LayoutInflater mLayoutInflater;

	/**
	 * Plain AlertDialog; the overload that takes a View builds the custom-styled dialogs used
	 * below.
	 */
	public Dialog createDialog(String msg) {
		return new Builder(this).setTitle("Tip").setMessage(msg).create();
	}

	private Dialog createDialog(View view) {
		LOG.iActivity("create dialog:this;" + this);
		Dialog ret = new Dialog(this, R.style.Custom_Dialog);
		ret.setContentView(view);
		return ret;
	}

	/**
	 * Callable from any thread: the request is posted to mHandler, and it is dropped when the
	 * activity is not visible.
	 */
	public void showProgressDialog(String msg, boolean cancelable,
			final OnCancelListener listener) {
		if (mIsVisible) {
			Message message = mHandler.obtainMessage(MSG_SHOW_PROGRESS_DIALOG);

			Bundle bundle = new Bundle();
			bundle.putString("msg", msg);
			bundle.putBoolean("cancelable", cancelable);
			message.obj = listener;

			message.setData(bundle);
			mHandler.sendMessage(message);
		}

	}

	private void __showProgressDialog(String msg, boolean cancelable,
			final OnCancelListener listener) {
		// The layout is inflated once; later calls only update the text, cancel listener and
		// cancelability.
		if (mProgressDialog == null) {
			View view = LayoutInflater.from(getBaseContext()).inflate(
					R.layout.progress_dialog_template, null);
			mProgressMsg = (TextView) view.findViewById(R.id.com_wait_tip);

			mProgressDialog = createDialog(view);

		}

		// A null message keeps the previous text, and updateProgressDialogState always passes
		// null.
		if (msg != null) {
			mProgressMsg.setText(msg);
		}

		// A null listener keeps whichever cancel listener was set before.
		if (listener != null) {
			mProgressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					listener.onCancel(dialog);
				}
			});
		}
		LOG.iActivity("progress dialog Own Activity:"
				+ mProgressDialog.getOwnerActivity());
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.show();
	}

	/**
	 * Unlike dismissProgressDialog, cancel runs the dialog's cancel listener.
	 */
	public void cancelProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void showMessageDialog(String msg) {
		showMessageDialog(msg, null, null);
	}

	private void initMessageDialog() {
		if (mDialog == null) {
			View view = LayoutInflater.from(getBaseContext()).inflate(
					R.layout.dialog_template, null);
			mDialogMsg = (TextView) view.findViewById(R.id.dialog_msg);
			mDialogBtn = (Button) view.findViewById(R.id.dialog_btn);
			mDialogBtn.setText(this.getString(R.string.make_sure));

			mDialogBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDialog != null)
						mDialog.dismiss();
					if (mDialogClickListener != null)
						mDialogClickListener.onClick(v);
				}
			});

			mDialogBtn2 = (Button) view.findViewById(R.id.dialog_btn2);
			mDialogBtn2.setText(this.getString(R.string.cancel));

			LOG.iActivity("CREATE DIALOG THIS:" + this);
			LOG.iActivity("CREATE DIALOG COMMON THIS:" + this);
			mDialog = createDialog(view);

		}

	}

	/**
	 * Callable from any thread: the request is posted to mHandler, which checks visibility when it
	 * runs.
	 */
	public void showMessageDialog(String msg, String btnLab,
			OnClickListener listener) {
		showMessageDialog(msg, btnLab, listener, null);
	}

	public void showMessageDialog(String msg, String btnLab,
			OnClickListener listener, OnCancelListener cancelListener) {

		Bundle data = new Bundle();
		data.putString("msg", msg);
		data.putString("label", btnLab);

		ArrayList<Object> mObjects = new ArrayList<Object>();
		mObjects.add(listener);
		mObjects.add(cancelListener);

		Message message = mHandler.obtainMessage(MSG_SHOW_MESSAGE_DIALOG);
		message.obj = mObjects;
		message.setData(data);
		mHandler.sendMessage(message);

	}

	/**
	 * Touches views directly, so it must run on the main thread, and it does nothing when the
	 * activity is not visible. The first button keeps the label last set by
	 * MSG_SHOW_MESSAGE_DIALOG.
	 */
	public void showMessageDialogWithConfirm(String msg,
			final OnClickListener listener1, final OnClickListener listener2) {
		if (mIsVisible) {
			initMessageDialog();
			if (msg != null) {
				mDialogMsg.setText(msg);
			}

			// The first button's own handler dismisses the dialog and then calls this, which runs
			// listener1 and dismisses again.
			mDialogClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener1 != null)
						if (listener1 instanceof OnClickListener)
							listener1.onClick(v);
					if (mDialog != null)
						mDialog.dismiss();
				}
			};

			mDialogBtn2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener2 != null)
						if (listener2 instanceof OnClickListener)
							listener2.onClick(v);
					mDialog.dismiss();

				}
			});

			mDialogBtn2.setVisibility(View.VISIBLE);
			mDialog.show();

		}

	}

	/**
	 * Confirming exits the whole application; the second button only closes the dialog.
	 */
	public void showConfirmExitMessageDialog(String msg) {
		showMessageDialogWithConfirm(msg, new OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodLawyerApplication.getSingleInstance().exit();
			}
		}, null);
	}

	/**
	 * True for null or a zero-length string.
	 */
	public boolean isInValidate(String str) {
		return str == null || str.length() < 1;
	}

	/**
	 * for 0 ,left for 1,middle for 2,right
	 */
	public void setTopViewStatus(int pos, boolean enable, int visible,
			boolean pressed, boolean selected) {
		// pos 0 acts on leftView and 2 on rightView, whichever of button or image was last shown
		// on that side. Any pos other than 0, 1 or 2 changes nothing, and visible takes a View
		// visibility constant.
		switch (pos) {
		case 0: {
			leftView.setSelected(selected);
			leftView.setPressed(pressed);
			leftView.setEnabled(enable);
			leftView.setVisibility(visible);

			break;
		}

		case 1: {
			middleView.setSelected(selected);
			middleView.setPressed(pressed);
			middleView.setEnabled(enable);
			middleView.setVisibility(visible);
			break;

		}

		case 2: {
			rightView.setSelected(selected);
			rightView.setPressed(pressed);
			rightView.setEnabled(enable);
			rightView.setVisibility(visible);
			break;
		}

		}
	}

	public String getmUserUUID() {
		return mApplication.getmUserUUID();
	}

	public String getUserAccountIndicator() {
		String strUserAccountIndicator;
		// Prefers the user name and falls back to the UUID when there is none.
		if (mApplication.getmUserName() != null) {
			strUserAccountIndicator = mApplication.getmUserName();
		} else
			strUserAccountIndicator = mApplication.getmUserUUID();
		return strUserAccountIndicator;
	}

	public void setmUserUUID(String mUserUUID) {
		mApplication.setmUserUUID(mUserUUID);
	}

	private boolean isLawyerShouldNotSpecified = false;
	private boolean isConversationShouldNotSpecified = false;

	/**
	 * Local login state is cleared first; then a Weibo or QQ login is also signed out with its
	 * provider, and other modes need nothing more.
	 */
	public void logoff() {
		this.setmUserUUID(null);
		mApplication.setLogin(false);
		switch (mApplication.getLoginMode()) {
		case WEIBO:
			WeiboUtils.getSingleInstance().unregister(this);
			break;

		case QQ:
			QQUtils.getSingleInstance(getApplicationContext()).logoff(
					getApplicationContext());
			break;

		}

	};

	public void onResponse(ServerResponseData response) {
		LOG.iActivity("onResponse");

		// A reply whose (command id, response id) pair is not pending is only logged and then
		// dropped.
		boolean isRequestAvaible = isRequsetExist(response.getCmdId(),
				response.getResponseId());
		if (!isRequestAvaible) {
			LOG.iActivity("respone requestID: " + response.getResponseId()
					+ ", requestId:" + requestId);
		} else {

			synchronized (mRequestList) {
				Iterator<RequestMap> mIterator = mRequestList.iterator();
				while (mIterator.hasNext()) {
					RequestMap mRequestMap = mIterator.next();
					if (mRequestMap.getmCmdId() == response.getCmdId()
							&& mRequestMap.getmRequestId() == response
									.getResponseId()) {

						// Every matching entry is removed, so one reply clears a duplicate pending
						// pair.
						mIterator.remove();
					}
				}
			}

			// Recomputed after the removal: if this was the last request that wanted a dialog, the
			// dialog closes and the timeout is cleared.
			updateProgressDialogState();

			// Runs on the thread that delivered the reply, so hooks that touch views need to go
			// through mHandler.
			if (!response.isSuccess())
				dealRemoteServerError(response.getmResult().getmResultCode());
			else
				dealRemoteServerResponse(response);

		}

	}

	/**
	 * The dialog is shown if any pending request asked for it. It is cancelable only if every
	 * pending request is. For example, two pending requests where one is non-cancelable give a
	 * non-cancelable dialog. With nothing pending, the dialog is dismissed and the timeout is
	 * cleared. Each call restarts the timeout, so it counts from the latest request or response.
	 * Calls (main thread on a request, service thread on a reply) run one at a time, so the
	 * state posted last is that of the list after its last change; the list is read under its
	 * own lock, which the threads that change it hold.
	 */
	private synchronized void updateProgressDialogState() {
		boolean isNeedShowProgressDialog = false;
		boolean isCancelable = true;
		synchronized (mRequestList) {
			for (RequestMap mRequestMap : mRequestList) {
				if (mRequestMap.isShowProgressDialog())
					isNeedShowProgressDialog = true;
				if (!mRequestMap.isCancelble)
					isCancelable = false;
			}
		}

		if (!isNeedShowProgressDialog) {
			mHandler.removeMessages(MSG_DISMISS_PROGRESS_DIALOG_DUE_TO_NETWORK_TIME_OUT);
			mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESS_DIALOG);
		} else {
			if (isCancelable) {
				showProgressDialog(null, true,
						new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								LOG.iActivity("onCancel");
								onProgressDialogCanceled();

							}
						});
			} else {
				showProgressDialog(null, false, null);
			}
			mHandler.removeMessages(MSG_DISMISS_PROGRESS_DIALOG_DUE_TO_NETWORK_TIME_OUT);
			mHandler.sendEmptyMessageDelayed(
					MSG_DISMISS_PROGRESS_DIALOG_DUE_TO_NETWORK_TIME_OUT,
					1000 * NETWORK_TIME_OUT_SECOND);

		}

	}

	/**
	 * One pending request: the (command id, request id) pair a reply must match, and the settings
	 * that decide whether the progress dialog shows and can be cancelled.
	 */
	class RequestMap {
		private int mCmdId;
		private int mRequestId;
		private boolean isShowProgressDialog;
		private boolean isCancelble;

		public int getmCmdId() {
			return mCmdId;
		}

		public void setmCmdId(int mCmdId) {
			this.mCmdId = mCmdId;
		}

		public int getmRequestId() {
			return mRequestId;
		}

		public void setmRequestId(int mRequestId) {
			this.mRequestId = mRequestId;
		}

		public boolean isShowProgressDialog() {
			return isShowProgressDialog;
		}

		public void setShowProgressDialog(boolean isShowProgressDialog) {
			this.isShowProgressDialog = isShowProgressDialog;
		}

		public boolean isCancelble() {
			return isCancelble;
		}

		public void setCancelble(boolean isCancelble) {
			this.isCancelble = isCancelble;
		}

	}

	/**
	 * Linear scan under the list lock; true if any pending entry has both ids.
	 */
	private boolean isRequsetExist(int cmdId, int responseId) {
		synchronized (mRequestList) {
			LOG.iActivity("mRequestList:" + mRequestList);
			for (RequestMap mRequestMap : mRequestList) {
				if (mRequestMap.getmCmdId() == cmdId
						&& mRequestMap.getmRequestId() == responseId) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Needs a connected service, since getService() is null until onServiceConnected. The entry is
	 * added before the request is sent so that a fast reply finds it; on a fresh activity the
	 * first call gets id 0 and the next gets 1.
	 */
	protected void requestServerData(ClientRequestData data,
			boolean isShowProgressDialog, boolean isCancelable) {
		int requestId = getRequestId();

		data.setRequestId(requestId);

		synchronized (mRequestList) {
			RequestMap mRequestMap = new RequestMap();
			mRequestMap.setmCmdId(data.getCmdid());
			mRequestMap.setmRequestId(requestId);
			mRequestMap.setShowProgressDialog(isShowProgressDialog);
			mRequestMap.setCancelble(isCancelable);
			mRequestList.add(mRequestMap);
		}

		LOG.iActivity("CommonActivity request server, CMD_ID:"
				+ data.getCmdid() + "class:" + getClass().getSimpleName()
				+ "data:" + data.toString());
		getService().request(data);

		updateProgressDialogState();
	}

	/**
	 * Synchronized on the activity so two threads never get the same id; the post-increment
	 * returns the old value.
	 */
	private synchronized int getRequestId() {

		return requestId++;
	}

	protected void onProgressDialogCanceled() {

	}

	protected void dealRemoteServerError(int resultCode) {

	}

	/**
	 * A subclass that overrides this keeps resource loading only if it calls super. The bitmap is
	 * posted with MSG_LOAD_RES_SUCCESS and its URL under "url", for processUIHandlerMessage.
	 */
	protected void dealRemoteServerResponse(ServerResponseData response) {
		// 502: resource download response
		if (response.getCmdId() == 502) {
			String data = response
					.getParam("reousrce_data");
			if (data != null) {
				Bitmap bitmap = CacheManager.getDecodedBitmap(data, response
						.getParam("resource_url"));
				// Nothing is posted when the data is missing or decoding returns null, so the
				// caller gets no failure message.
				if (bitmap != null) {
					Message msg = mHandler.obtainMessage(MSG_LOAD_RES_SUCCESS,
							bitmap);
					Bundle bundle = new Bundle();
					bundle.putString("url",
							response.getParam("resource_url"));
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}

			}
		}
	}

	/**
	 * Both of these do nothing while no binder is set.
	 */
	protected void startBackgroundNotificationService() {
		if (mLocalBinder != null)
			mLocalBinder.startNotificationServcie();
	}

	protected void stopBackgNotificationService(boolean isClearCurrentUser) {
		if (mLocalBinder != null)
			mLocalBinder.stopNotificationService(isClearCurrentUser);
	}

	protected void onDestroy() {
		mApplication.removeActivity(this);
		super.onDestroy();
	}

	public void sendLoadResourceRequest(String resourceIndictor) {
		ClientRequestData request = new ClientRequestData();
		request.setCmdid(502);
		request.addParam("resource_url",
				resourceIndictor);
		// Shows no dialog but counts as non-cancelable: while it is pending next to a cancelable
		// request that shows a dialog, updateProgressDialogState makes that dialog non-cancelable.
		requestServerData(request, false, false);
	}

}
