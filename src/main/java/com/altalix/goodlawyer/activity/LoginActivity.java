/*
 * Signs the user in by phone number and password, by QQ or by Weibo. Each third-party button first
 * checks for a still-valid session and, if it finds one, finishes at once with the cached UUID.
 * Otherwise it authorizes through the SDK and sends the third-party uid to the server, while the
 * password path sends the account and the hashed password. dealRemoteServerResponse records the
 * UUID and login mode for the command that answered, builds the local account from the returned
 * JSON and reports device and channel through the bound local service. It then posts
 * MSG_LOGIN_RESPONSE, whose handler returns the UUID to the caller and closes the screen.
 */
package com.altalix.goodlawyer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.altalix.goodlawyer.AppStateManager;
import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.data.AccountInfoData;
import com.altalix.goodlawyer.pub.AccountInfoTransferData;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.service.LocalService;
import com.altalix.goodlawyer.util.AccessTokenKeeper;
import com.altalix.goodlawyer.util.DeviceIdUtils;
import com.altalix.goodlawyer.util.LOG;
import com.altalix.goodlawyer.util.QQUtils;
import com.altalix.goodlawyer.util.Tools;
import com.altalix.goodlawyer.util.WeiboUtils;
import com.tencent.tauth.IUiListener;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

import java.util.Date;

import org.json.JSONObject;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends CommonActivity {
    /**
     * The only what-code this activity posts to mPrivateHandler; every successful login path ends
     * by sending it.
     */
    private final int MSG_LOGIN_RESPONSE = 0x0101;
    private EditText mAccountEditText;
    private EditText mPasswordEditText;

    private WeiboUtils mWeiboUtils;
    private QQUtils mQQUtils;

    /**
     * Created during construction on the main thread, so it is bound to the main looper and
     * closing the screen happens there whichever path posted the message.
     */
    private Handler mPrivateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_LOGIN_RESPONSE:
                Intent data = new Intent();
                // The UUID is read when the message is handled, so every path calls setmUserUUID
                // before posting; the caller receives it under the "uuid" extra with RESULT_OK.
                data.putExtra("uuid", getmUserUUID());
                setResult(Activity.RESULT_OK, data);

                startBackgroundNotificationService();
                finish();
                break;
            default:
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mainView = mLayoutInflater.inflate(R.layout.activity_login, null);
        addContentView(mainView);
        setupTitle();

        mWeiboUtils = WeiboUtils.getSingleInstance();
        mQQUtils = QQUtils.getSingleInstance(getApplicationContext());

        mAccountEditText = (EditText) mMainView
                .findViewById(R.id.et_account);
        mPasswordEditText = (EditText) mMainView
                .findViewById(R.id.et_password);

        // Subscribes this activity to responses for the three login commands it sends: 1 for
        // password, 500 for Weibo and 501 for QQ.
        addOnResponseListener(1, this);
        addOnResponseListener(500, this);
        addOnResponseListener(501, this);

        // Sets up the local service binding that getService reads later; both getService calls in
        // dealRemoteServerResponse tolerate a null result.
        installLocalServiceSupport();
    }

    private void setupTitle() {
        setTopTitle(getString(R.string.login));
        setTopLeftImageView(getResources().getDrawable(R.drawable.back));
        setTopRightBtnText(getResources().getString(R.string.register));
    }

    /**
     * The top-right button, labelled register in setupTitle, opens RegisterActivity without
     * finishing this screen.
     */
    @Override
    public void onRightBtnClick(View v) {
        Intent intent = new Intent();
        intent.setClass(getBaseContext(), RegisterActivity.class);
        startActivity(intent);

    }

    public void onLoginClick(View v) {
        String userPhone = mAccountEditText.getText().toString();
        String userPasswd = mPasswordEditText.getText().toString();

        // Each failed isInValidate check shows a dialog and returns early, so no request is built
        // unless both fields pass.
        if (isInValidate(userPhone)) {
            showMessageDialog(getString(R.string.err_none_phone));
            return;
        }

        if (isInValidate(userPasswd)) {
            showMessageDialog(getString(R.string.err_none_passwd));
            return;
        }

        LOG.iActivity("LOGIN CLICKED!");

        // Command 1 carries the account text as entered, and the password goes out only as the
        // Tools.md5 result.
        ClientRequestData requestData = new ClientRequestData();
        requestData.setCmdid(1);
        requestData.addParam("user_name", mAccountEditText
                .getText().toString());
        requestData.addParam("pass_wd",
                Tools.md5(mPasswordEditText.getText().toString()));

        requestServerData(requestData, true, true);
    }

    @Override
    protected void processUIHandlerMessage(Message msg) {

        super.processUIHandlerMessage(msg);
    }

    @Override
    protected void dealRemoteServerError(int errCode) {
        switch (errCode) {

        // Errors -1 and -2 get specific dialogs for an unknown user and a wrong password; every
        // code, including these, is still passed to the superclass.
        case -1:
            showMessageDialog(getString(R.string.err_user_not_exist));
            break;
        case -2:
            showMessageDialog(getString(R.string.err_illegal_passwd));
            break;
        default:
            break;

        }
        super.dealRemoteServerError(errCode);
    }

    public void onQQLoginClick(View v) {
        // A valid QQ session skips the server and uses the static QQUtils.uuid, which case 501
        // below stores after an earlier login.
        if (mQQUtils.isSessionValid()) {
            setmUserUUID(QQUtils.uuid);
            mPrivateHandler.sendEmptyMessage(MSG_LOGIN_RESPONSE);
        } else {
            // Runs after QQ authorization completes and sends command 501 with the QQ uid; the
            // answer is handled in case 501.
            IUiListener listener = new QQUtils.BaseUiListener() {
                @Override
                protected void doComplete(JSONObject values) {
                    ClientRequestData requestData = new ClientRequestData();
                    requestData
                            .setCmdid(501);
                    requestData.addParam("qq_uid", mQQUtils.getQQUid());
                    requestServerData(requestData, true, false);
                }
            };

            mQQUtils.login(this, "all", listener);
        }
    }

    public void onWeiboLoginClick(View v) {
        // Same shortcut as QQ: a valid Weibo login reuses the UUID that case 500 stored on the
        // shared access token.
        if (mWeiboUtils.isWeiboLoginValid()) {
            setmUserUUID(WeiboUtils.weiboAccessToken.uuid);
            mPrivateHandler.sendEmptyMessage(MSG_LOGIN_RESPONSE);
        } else {
            mWeiboUtils.authorize(this, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException e) {
                }

                @Override
                public void onError(WeiboDialogError e) {
                }

                @Override
                public void onComplete(Bundle values) {
                    // Authorization can complete without a usable token; then no request is sent
                    // and the screen stays open.
                    if (mWeiboUtils.isWeiboAccessValid()) {
                        ClientRequestData requestData = new ClientRequestData();
                        requestData
                                .setCmdid(500);
                        requestData.addParam("weibo_uid",
                                WeiboUtils.weiboAccessToken.weiboUid);
                        requestServerData(requestData, true, false);
                    }
                }

                @Override
                public void onCancel() {
                }
            });

        }
    }

    @Override
    protected void dealRemoteServerResponse(ServerResponseData serverResponse) {
        // Each case records the UUID and login mode for the path that produced the response;
        // everything after the switch runs for all three commands.
        switch (serverResponse.getCmdId()) {
        case 1:
            String uuid = (String) serverResponse.getParams().get("uuid");

            // A missing or invalid uuid leaves the stored UUID and login mode unchanged.
            if (!isInValidate(uuid)) {
                setmUserUUID(uuid);
                ((GoodLawyerApplication) getApplication())
                        .setLoginMode(AppStateManager.LoginMode.PHONENUMBER);
                
                // After a password login the service is asked to refresh phone appointments; this
                // is skipped when no binder is available.
                LocalService.LocalBinder mService = getService();
                if (mService != null)
                    mService.checkUpdatePhoneAppointment();
            }

            break;
        case 500:
            setmUserUUID(serverResponse.getUserId());
            // Puts the UUID on the shared token, which onWeiboLoginClick reads on its shortcut
            // path, and hands that token to AccessTokenKeeper.
            WeiboUtils.weiboAccessToken.uuid = serverResponse.getUserId();
            AccessTokenKeeper.keepAccessToken(this,
                    WeiboUtils.weiboAccessToken);
            ((GoodLawyerApplication) getApplication())
                    .setLoginMode(AppStateManager.LoginMode.WEIBO);
            break;
        case 501:
            setmUserUUID(serverResponse.getUserId());
            QQUtils.uuid = serverResponse.getUserId();
            ((GoodLawyerApplication) getApplication())
                    .setLoginMode(AppStateManager.LoginMode.QQ);
        }

        GoodLawyerApplication.getSingleInstance().setLogin(true);
        // Gson returns null for null or empty JSON; then no local account is built and no device
        // report is sent, but the login still completes below.
        AccountInfoTransferData data = Tools.getDefaultGson().fromJson(
                serverResponse.getReturnJsonContent(),
                AccountInfoTransferData.class);

        if (data != null) {
            AccountInfoData localUserData = new AccountInfoData(data.getUuid(),
                    data.getCity_name(), data.getProvince_name(),
                    data.getName(), data.getSex(), data.getCardId(),
                    data.getAddress(), new Date(data.getBirthday()),
                    data.getPhoneNumber(), data.getInvitCode(),
                    data.getUserNickName());

            GoodLawyerApplication.getSingleInstance().setLocalAccount(
                    localUserData);

            // Registers this device and channel for the logged-in account
            ClientRequestData requestData = new ClientRequestData();
            requestData.setCmdid(44);
            requestData.addParam("device_id",DeviceIdUtils.getDeviceId(this));
            requestData.addParam("channel_id", String.valueOf(GoodLawyerApplication
			.getSingleInstance().getmConfigManager().getChannelId()));
            // The device report is tagged with the UUID from the returned account data, not the
            // one set in the switch.
            requestData.setUserId(data.getUuid());
            // Sent straight through the service binder rather than requestServerData, so it is
            // silently skipped when getService returns null.
            LocalService.LocalBinder mService = getService();
            if (mService != null)
                mService.request(requestData);
        }

        // Posted even when parsing produced no account, so the screen closes after any handled
        // login response.
        mPrivateHandler.sendEmptyMessage(MSG_LOGIN_RESPONSE);

        super.dealRemoteServerResponse(serverResponse);
    }

    public void onFindPasswordClick(View v) {
        Intent intent = new Intent();
        intent.setClass(getBaseContext(), FindPasswordActivity.class);
        startActivity(intent);
    }

}
