/*
 * Runs the update flow in three stages. createUpdate shows the version prompt. Its OK button opens
 * a progress dialog and starts a background thread that streams the package URL to a file. That
 * thread reports progress, completion or error to a main-looper Handler, which updates the bar,
 * launches the installer, or falls back to skipUpdate. The volatile isCancel flag is shared
 * between the cancel button on the UI thread and the download loop.
 */
package com.altalix.goodlawyer.activity.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.msghander.message.account.AccountUpdateAppResponse;
import com.altalix.goodlawyer.pub.Consts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新对话框：显示新版本信息，确定后下载安装包并显示进度，下载完成后打开安装界面。
 * pageType为Consts.UPDATEPAGETYPE_HOME时由HomeActivity打开，跳过更新后关闭HomeActivity；
 * 强制更新(forceUpdateFlag为0)时跳过更新即退出程序。
 */
public class UpdateDialog {

	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	/**
	 * For the home page type the context must be an Activity, since skipUpdate casts it and
	 * finishes it.
	 */
	private Context mContext;
	private AccountUpdateAppResponse.ReturnMsg mUpdateMsg;
	private int mPageType;
	private AlertDialog mProgressDialog;
	private ProgressBar mProgress;
	private File mApkFile;
	/**
	 * Written on the UI thread and read by the download thread on every loop pass, hence volatile.
	 * Once it is set, no completion or error message is sent.
	 */
	private volatile boolean isCancel = false;

	/**
	 * Bound to the main looper so the download thread can post progress and results that touch
	 * views.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				mProgressDialog.dismiss();
				installApk();
				break;
			case DOWN_ERROR:
				mProgressDialog.dismiss();
				ToastUtil.showShort(mContext, "下载失败");
				skipUpdate();
				break;
			}
		}
	};

	public UpdateDialog(Context context, AccountUpdateAppResponse.ReturnMsg updateMsg, int pageType) {
		this.mContext = context;
		this.mUpdateMsg = updateMsg;
		this.mPageType = pageType;
	}

	public void createUpdate() {
		// Not cancellable, so the user can leave only through one of the two buttons.
		final AlertDialog dialog = new AlertDialog.Builder(mContext).setCancelable(false).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.account_update_alertdialog);
		TextView title = (TextView) window.findViewById(R.id.account_update_content_title);
		title.setText("发现新版本 " + mUpdateMsg.getVersionName());
		TextView content = (TextView) window.findViewById(R.id.account_update_content_content);
		content.setText(mUpdateMsg.getContent());
		if (mUpdateMsg.getForceUpdateFlag() == 0) {
			// 强制更新，不更新只能退出
			TextView cancelText = (TextView) window.findViewById(R.id.account_update_content_cancle_btn_txt);
			cancelText.setText("退出程序");
		}
		window.findViewById(R.id.account_update_content_ok_btn_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showDownload();
			}
		});
		window.findViewById(R.id.account_update_content_cancle_btn_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				skipUpdate();
			}
		});
	}

	/**
	 * 不更新：强制更新时退出程序，否则首页继续进入主页面
	 */
	private void skipUpdate() {
		// A forced update exits the whole app on any skip, including a cancelled or failed
		// download. An optional update opened from the home page finishes that activity with
		// RESULT_OK; from other pages, skipping only closes the dialog.
		if (mUpdateMsg.getForceUpdateFlag() == 0) {
			GoodLawyerApplication.getSingleInstance().exit();
		} else if (mPageType == Consts.UPDATEPAGETYPE_HOME) {
			((Activity) mContext).setResult(Activity.RESULT_OK);
			((Activity) mContext).finish();
		}
	}

	private void showDownload() {
		mProgressDialog = new AlertDialog.Builder(mContext).setCancelable(false).create();
		mProgressDialog.show();
		Window window = mProgressDialog.getWindow();
		window.setContentView(R.layout.account_update_progress);
		TextView title = (TextView) window.findViewById(R.id.account_update_progress_title);
		title.setText("正在下载 " + mUpdateMsg.getVersionName());
		mProgress = (ProgressBar) window.findViewById(R.id.account_update_progress);
		Button cancel = (Button) window.findViewById(R.id.account_update_btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isCancel = true;
				mProgressDialog.dismiss();
				skipUpdate();
			}
		});
		// The download runs off the UI thread. The dialog stays open until a result message or the
		// cancel button dismisses it.
		new Thread(mDownApkRunnable).start();
	}

	private Runnable mDownApkRunnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				conn = (HttpURLConnection) new URL(mUpdateMsg.getUrl()).openConnection();
				// Content length is -1 when unknown. Progress is then never posted, and the bar
				// stays where it was.
				int length = conn.getContentLength();
				is = conn.getInputStream();
				File dir = new File(Consts.DIR_PATH);
				dir.mkdirs();
				mApkFile = new File(dir, "goodlawyer.apk");
				fos = new FileOutputStream(mApkFile);
				byte[] buf = new byte[4096];
				int count = 0;
				int numread;
				// Stops at end of stream or as soon as isCancel is set, which can leave a partial
				// file behind after a cancel.
				while (!isCancel && (numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					count += numread;
					if (length > 0) {
						// The multiplication is done in long so large files cannot overflow int;
						// 30 MB read of 60 MB gives 50.
						mHandler.obtainMessage(DOWN_UPDATE, (int) (count * 100L / length), 0).sendToTarget();
					}
				}
				fos.close();
				// A cancel posts nothing here, since the cancel button has already dismissed the
				// dialog and called skipUpdate.
				if (!isCancel) {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (!isCancel) {
					mHandler.sendEmptyMessage(DOWN_ERROR);
				}
			} finally {
				// The finally block closes the streams on the paths where an exception skipped the
				// explicit close, and closing the file again after the normal path does no harm.
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e) {
				}
				try {
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};

	/**
	 * 打开系统安装界面
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the saved file with the package-archive MIME type. NEW_TASK is added because
		// mContext need not be an Activity.
		intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
