/*
 * Shows and edits the signed-in user's profile. On creation it makes sure a local folder exists,
 * registers for results and sends a GET for the profile, then finds and wires the views. Replies
 * arrive in loadFinished, which ignores other request types, fills the form after a successful get
 * and closes the screen after a successful save. The edit buttons open validating dialogs that
 * write into the text views. Tapping the photo starts a pick-or-capture flow whose results pass
 * through onActivityResult to a square crop and then to a background upload that stores the server
 * path in headPhotoUrl; saveInfo posts the text views, the checked sex tag and headPhotoUrl.
 */
package com.altalix.goodlawyer.activity.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.common.util.CheckUtil;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.FileUploadResponse;
import com.altalix.goodlawyer.msghander.message.account.AccountPersonalInfoRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountPersonalInfoResponse;
import com.altalix.goodlawyer.pub.Consts;
import com.altalix.goodlawyer.pub.FileOperator;
import com.altalix.goodlawyer.pub.ImgSelecter;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.lang.reflect.Field;

public class PersonalInfoActivity extends BaseActivity {
    private TextView mTvTitle, nicename, phone, email, invitecode;
    private ImageButton button_back;
    private TextView title_right;
    private ImageView headphoto;
    private RadioGroup rg_sex;
    private Button nicename_edit, phone_edit, email_edit, btn_save;
    /**
     * Value sent as selfPic on save: a full URL for ".qlogo.cn" pictures, otherwise the server
     * path with every slash and backslash turned into an underscore.
     */
    private String headPhotoUrl;
    /**
     * Appended to mSavePath to give the single temp file that a camera capture is read back from
     * in onActivityResult case 2.
     */
    private final String headPhotoName = "/headPhoto.jpg";
    private File mSavePath;
    /**
     * Request code for the crop screen, kept apart from the literal codes 1 and 2 that
     * onActivityResult also handles.
     */
    private final int PHOTO = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_personal_info_activity);

        initData();
        loadData();
        initView(savedInstanceState);
    }

    private void initData() {
        // File.mkdir creates only the last folder of the path, so the parent of Consts.DIR_PATH
        // must already exist or the folder stays missing.
        mSavePath = new File(Consts.DIR_PATH);
        if (!mSavePath.exists()) {
            mSavePath.mkdir();
        }

    }

    private void loadData() {
        // The listener is registered before sending so the reply reaches loadFinished, which
        // unregisters it again.
        registerEvent();
        loading();

        AccountPersonalInfoRequest msg = new AccountPersonalInfoRequest();
        msg.setUserId(userInfo.getString("userId", ""));
        new MsgSenderUtil().sendDoGet("https://www.app-server.example/server/account/customerinfoget/", msg);
    }

    @Override
    protected void loadFinished(final String mType, final String mResult) {
        // Only this screen's get and save replies go on; any other reply returns before
        // dismissLoading and unregisterEvent, so the listener stays active for the reply still
        // expected.
        if (!"https://www.app-server.example/server/account/customerinfosave/".equals(mType)
                && !"https://www.app-server.example/server/account/customerinfoget/".equals(mType)) {
            return;// 其他页面请求的返回（如意见反馈）不处理，也不停止监听
        }
        dismissLoading();
        unregisterEvent();
        Log.i("PersonalInfo", "mResult==============" + mResult);
        if ("https://www.app-server.example/server/account/customerinfosave/".equals(mType)) {
            AccountPersonalInfoResponse res = (AccountPersonalInfoResponse) JsonUtils.fromJson(mResult, AccountPersonalInfoResponse.class);

            msg = res.getMsg();
            // A code of "0" means success; the server's msg is shown either way.
            if ("0".equals(res.getCode())) {
                finish();
                ToastUtil.showShort(PersonalInfoActivity.this, msg);
            } else {
                ToastUtil.showShort(PersonalInfoActivity.this, msg);
            }
        } else if ("https://www.app-server.example/server/account/customerinfoget/".equals(mType)) {
            AccountPersonalInfoResponse res = (AccountPersonalInfoResponse) JsonUtils.fromJson(mResult, AccountPersonalInfoResponse.class);

            msg = res.getMsg();
            if ("0".equals(res.getCode())) {
                showData(res);
            } else {
                // If the profile cannot be loaded the screen closes, since there is nothing to
                // edit.
                finish();
                ToastUtil.showShort(PersonalInfoActivity.this, msg);
            }

        }

    }

    /**
     * Writes into views found in initView, so it must not run before initView has finished.
     */
    private void showData(AccountPersonalInfoResponse res) {
        if (res != null) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            ImageLoadingListener animateFirstListener = new UniversalimageloaderCommon.AnimateFirstDisplayListener();
            DisplayImageOptions options = UniversalimageloaderCommon.optionsForRoundedBitmap;

            nicename.setText(res.getNickname());

            // Example: a selfPic of "/up/a/b.jpg" is displayed from the server base plus that
            // path, while headPhotoUrl becomes "_up_a_b.jpg"; a ".qlogo.cn" address is shown and
            // kept unchanged.
            if (res.getSelfPic().contains(".qlogo.cn")) {
                headPhotoUrl = res.getSelfPic();
                imageLoader.displayImage(res.getSelfPic(), headphoto, options, animateFirstListener);
            } else {
                headPhotoUrl = res.getSelfPic().replaceAll("/", "_").replaceAll("\\\\", "_");
                imageLoader.displayImage("http://www.app-server.example/server" + res.getSelfPic(), headphoto, options, animateFirstListener);
            }

            phone.setText(res.getRegPhone());
            email.setText(res.getEmail());
            invitecode.setText(res.getInviteCode());

            RadioButton man = (RadioButton) findViewById(R.id.sex_one);
            RadioButton woman = (RadioButton) findViewById(R.id.sex_two);
            String sex = res.getSex();
            // Sex is compared against the localized man and woman labels; any other value leaves
            // both buttons unchecked.
            if (getString(R.string.register_activity_sex_man).equals(sex)) {
                man.setChecked(true);
            } else if (getString(R.string.register_activity_sex_woman).equals(sex)) {
                woman.setChecked(true);
            }
        }

    }

    private void initView(Bundle savedInstanceState) {
        mTvTitle = (TextView) findViewById(R.id.header_include_tv_title);
        mTvTitle.setText("个人信息");
        button_back = (ImageButton) findViewById(R.id.header_include_imbtn_back);
        button_back.setVisibility(View.VISIBLE);
        button_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PersonalInfoActivity.this.finish();
            }
        });
        title_right = (TextView) findViewById(R.id.header_include_tv_title_right);
        title_right.setText(getString(R.string.account_updatepass_title));
        title_right.setVisibility(View.VISIBLE);
        title_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PersonalInfoActivity.this.startActivity(new Intent(PersonalInfoActivity.this, UpdatePassActivity.class));
            }
        });

        headphoto = (ImageView) findViewById(R.id.account_personal_info_img_headphoto);
        nicename = (TextView) findViewById(R.id.account_personal_info_nicename);
        rg_sex = (RadioGroup) findViewById(R.id.account_personal_info_rg_sex);
        phone = (TextView) findViewById(R.id.account_personal_info_phone);
        email = (TextView) findViewById(R.id.account_personal_info_email);
        invitecode = (TextView) findViewById(R.id.account_personal_info_invitecode);

        nicename_edit = (Button) findViewById(R.id.account_personal_info_btn_nicename_edit);
        phone_edit = (Button) findViewById(R.id.account_personal_info_btn_phone_edit);
        email_edit = (Button) findViewById(R.id.account_personal_info_btn_email_edit);
        btn_save = (Button) findViewById(R.id.account_personal_info_btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveInfo();
            }
        });

        nicename_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEditDialog(nicename, getString(R.string.nicename));
            }
        });

        phone_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEditDialog(phone, "请输入手机号");
            }
        });

        email_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEditDialog(email, getString(R.string.register_activity_email));
            }
        });

        headphoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The path given here is the same file that case 2 of onActivityResult reads after
                // a camera capture.
                ImgSelecter imgSelecter = new ImgSelecter(PersonalInfoActivity.this, mSavePath.getPath() + headPhotoName);
                imgSelecter.open();
            }
        });

    }

    private void saveInfo() {
        loading();
        registerEvent();

        AccountPersonalInfoRequest msg = new AccountPersonalInfoRequest();
        msg.setUserId(userInfo.getString("userId", ""));
        // The phone text is always validated, even if the user never edited it; a bad number stops
        // the save before any request is sent.
        if (phone.getText().toString() != null && !CheckUtil.isMobPhoneNum(phone.getText().toString())) {
            ToastUtil.showShort(PersonalInfoActivity.this, getString(R.string.personal_phone_error));
            dismissLoading();
        } else {
            msg.setPhone((phone.getText().toString() != null ? phone.getText().toString() : ""));
            msg.setNickname((nicename.getText().toString() != null ? nicename.getText().toString() : ""));
            msg.setEmail((email.getText().toString() != null ? email.getText().toString() : ""));
            msg.setSelfPic(headPhotoUrl != null ? headPhotoUrl : "");
            // Age is never edited on this screen and is always sent empty.
            msg.setAge("");
            // getCheckedRadioButtonId returns -1 when nothing is checked, so this line needs one
            // sex button to be checked.
            msg.setSex(((RadioButton) rg_sex.findViewById(rg_sex.getCheckedRadioButtonId())).getTag().toString());

            new MsgSenderUtil().sendDoPost("https://www.app-server.example/server/account/customerinfosave/", msg);
        }

    }

    /**
     * Validates the typed text for the target view and writes it only if it passes; whether the
     * dialog closes is controlled through dialogDismiss.
     */
    private void showEditDialog(final TextView widgetName, String hint) {// 按钮点击后回调用的函数
        final EditText editText = new EditText(this);
        editText.setHint(hint);

        new AlertDialog.Builder(this).setTitle("请输入").setIcon(android.R.drawable.ic_dialog_info).setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String str = editText.getText().toString().trim();

                // Input is trimmed first, so whitespace-only input also just closes the dialog and
                // leaves the field unchanged.
                if (str == null || "".equals(str)) {// 输入内容为空直接关闭对话框
                    dialogDismiss(dialog, true);
                } else {
                    if (widgetName.equals(nicename)) {
                        // Example: a 17-character nickname is rejected and the dialog stays open
                        // so it can be corrected; 16 characters are accepted.
                        if (str.length() > 16) {
                            ToastUtil.showShort(PersonalInfoActivity.this, getString(R.string.personal_nicename_error));
                            dialogDismiss(dialog, false);
                        } else {
                            widgetName.setText(str);
                            dialogDismiss(dialog, true);
                        }
                    } else if (widgetName.equals(phone)) {
                        if (!CheckUtil.isMobPhoneNum(str)) {
                            ToastUtil.showShort(PersonalInfoActivity.this, getString(R.string.personal_phone_error));
                            dialogDismiss(dialog, false);
                        } else {
                            widgetName.setText(str);
                            dialogDismiss(dialog, true);
                        }
                    } else if (widgetName.equals(email)) {
                        if (!CheckUtil.isEmail(str)) {
                            ToastUtil.showShort(PersonalInfoActivity.this, getString(R.string.personal_info_email_des));
                            dialogDismiss(dialog, false);
                        } else {
                            widgetName.setText(str);
                            dialogDismiss(dialog, true);
                        }
                    }
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {// 设置取消按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogDismiss(dialog, true);
            }
        }).show();// 显示对话框
    }

    /**
     * Sets the private mShowing field on the dialog's superclass by reflection before calling
     * dismiss. With false, dismiss treats the dialog as already hidden, so it stays on screen;
     * with true, it closes. If the field cannot be found or set, the exception is swallowed and
     * the dismiss call is skipped.
     */
    private void dialogDismiss(DialogInterface dialog, boolean mShowing) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);

            // 通过反射设置mShowing，为false时对话框点击按钮后不会关闭
            field.set(dialog, mShowing);
            dialog.dismiss();
        } catch (Exception e) {

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 1:// 修改头像
            // Code 1 carries the chosen image's Uri, which goes straight to cropping.
            if (data != null) {
                startPhotoZoom(data.getData());
            }
            break;

        case 2:// 使用相机拍照后
            // -1 is Activity.RESULT_OK; the photo is read from the temp file instead of from data.
            if (-1 == resultCode) {
                File temp = new File(mSavePath.getPath() + headPhotoName);
                startPhotoZoom(Uri.fromFile(temp));
            }
            break;

        case PHOTO:
            if (data != null) {
                File file = new File(mSavePath.getPath() + headPhotoName);
                // deleteOnExit only schedules removal for when the VM exits; the file remains
                // until then.
                file.deleteOnExit();
                setPicToView(data);
            }
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     * 
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // The crop result comes back with request code PHOTO, and setPicToView reads it from
        // there.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 350);
        intent.putExtra("outputY", 350);
        // return-data makes the cropper put the cropped bitmap in the "data" extra, which
        // setPicToView reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO);
    }

    /**
     * 保存裁剪之后的图片数据
     * 
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");

            // The zoomed bitmap replaces the cropped one and is both uploaded and shown.
            photo = FileOperator.imageZoom(photo, 20.0F, "jpg");

            UploadHeadPhotoTask uploadHeadPhotoTask = new UploadHeadPhotoTask();
            // The upload runs off the main thread while the preview updates at once, so the
            // picture on screen can differ from what a save sends if the upload fails.
            uploadHeadPhotoTask.execute(photo);

            headphoto.setImageBitmap(photo);
        }
    }

    /**
     * Uploads one Bitmap passed as the first parameter and, on success, updates headPhotoUrl on
     * the main thread.
     */
    public class UploadHeadPhotoTask extends AsyncTask<Object, Object, FileUploadResponse> {

        @Override
        protected FileUploadResponse doInBackground(Object... params) {
            Bitmap photo = (Bitmap) params[0];
            // Unlike the text requests, this uses null as the default when no userId is stored.
            FileUploadResponse ret = MsgSenderUtil.uploadImg(null, photo, 0, userInfo.getString("userId", null));
            return ret;
        }

        @Override
        protected void onPostExecute(FileUploadResponse result) {
            super.onPostExecute(result);

            // On any failure headPhotoUrl keeps its earlier value, so a later save sends the
            // previous picture path.
            if (result != null && "0".equals(result.getCode())) {
                if (result.getImgPath() != null) {
                    if (result.getImgPath() != null) {
                        // Uses the same slash-to-underscore mapping as showData, so both sources
                        // give headPhotoUrl the same form.
                        headPhotoUrl = result.getImgPath().replaceAll("/", "_").replaceAll("\\\\", "_");
                    } else {
                        headPhotoUrl = "error";
                    }
                }
            }
        }

    }
}
