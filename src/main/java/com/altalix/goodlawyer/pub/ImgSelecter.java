/*
 * Builds a dialog from the tip layout and anchors it to the bottom of the screen. Each of its
 * three buttons dismisses the dialog first. The camera and album buttons then launch system
 * activities whose results return to the owning Activity, not to this object.
 */
package com.altalix.goodlawyer.pub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import com.altalix.goodlawyer.R;

import java.io.File;

/**
 * 选择图片：从相册选择（requestCode 1，结果在 data.getData()），或拍照（requestCode 2，
 * 照片写入构造时给出的路径）。结果由调用的 Activity 在 onActivityResult 中处理。
 */
public class ImgSelecter {

	public static final int REQUEST_ALBUM = 1;
	public static final int REQUEST_CAMERA = 2;

	private Activity mActivity;
	private String mSavePath;

	public ImgSelecter(Activity activity, String savePath) {
		mActivity = activity;
		mSavePath = savePath;
	}

	public void open() {
		final Dialog dialog = new Dialog(mActivity, R.style.dialog);
		dialog.setContentView(R.layout.tip);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.findViewById(R.id.tip_btn_take_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Creates the parent folders first so the camera app has somewhere to write the
				// photo at mSavePath; the file itself is not created here.
				File file = new File(mSavePath);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Passing a file Uri as EXTRA_OUTPUT makes the camera write the full-size photo to
				// that file.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				mActivity.startActivityForResult(intent, REQUEST_CAMERA);
			}
		});
		dialog.findViewById(R.id.tip_btn_take_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The album result arrives as a content Uri, which FileOperator.getRealFilePath
				// can resolve to a path.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				mActivity.startActivityForResult(intent, REQUEST_ALBUM);
			}
		});
		dialog.findViewById(R.id.tip_btn_cancel_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
