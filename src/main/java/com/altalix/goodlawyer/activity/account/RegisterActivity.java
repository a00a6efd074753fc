/*
 * Registration screen that collects phone, password, confirmation, invite code and agreement, then
 * checks them locally. If they pass, it builds the full registration request in requestMsg but
 * first sends only a phone check GET. When that reply has code "0", the stored request is handed
 * to the proof-code screen, which is started for a result. A RESULT_OK from that screen also
 * closes this one.
 */
package com.altalix.goodlawyer.activity.account;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.common.util.CheckUtil;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.account.AccountRegisterCheckPhoneRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountRegisterRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountRegisterResponse;
import com.altalix.goodlawyer.pub.JsonUtils;

public class RegisterActivity extends BaseActivity {
    /**
     * Request code for the proof-code screen; onActivityResult acts only on this code.
     */
    private static final int PROVECODE = 0;
    private TextView mTvTitle;
    private ImageButton button_back;
    private EditText regPhone, passwd, passwdcon, inviteCode;
    private CheckBox agree;
    private Button btn_register;
    private TextView provision;
    /**
     * Built in register() and kept until loadFinished, which forwards it once the phone check
     * passes.
     */
    private AccountRegisterRequest requestMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_register_activity);
        initView(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case PROVECODE:
            if (RESULT_OK == resultCode) {
                finish();
            }
            break;

        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView(Bundle savedInstanceState) {
        mTvTitle = (TextView) findViewById(R.id.header_include_tv_title);
        mTvTitle.setText("注册");
        button_back = (ImageButton) findViewById(R.id.header_include_imbtn_back);
        button_back.setVisibility(View.VISIBLE);
        button_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RegisterActivity.this.finish();
            }
        });

        regPhone = (EditText) findViewById(R.id.account_register_activity_et_username);
        passwd = (EditText) findViewById(R.id.account_register_activity_et_password);
        passwdcon = (EditText) findViewById(R.id.account_register_activity_et_password_con);
        inviteCode = (EditText) findViewById(R.id.account_register_activity_et_invitecode);

        btn_register = (Button) findViewById(R.id.register_activity_btn_register);
        btn_register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                register();
            }
        });

        agree = (CheckBox) findViewById(R.id.account_register_activity_agreeprovision);
        provision = (TextView) findViewById(R.id.account_register_activity_provision);
        provision.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(RegisterActivity.this, AccountRegisterProvisionActivity.class);
                startActivity(intent);
            }
        });
    }

    private void register() {
        String str_regPhone = regPhone.getText().toString().trim();
        String str_passwd = passwd.getText().toString().trim();
        String str_passwdcon = passwdcon.getText().toString().trim();
        String str_inviteCode = inviteCode.getText().toString().trim();

        boolean isAgree = agree.isChecked();

        // Checks run in order and only the first failure is shown. Passwords are trimmed and must
        // be 6 to 32 characters: 5 is rejected, 32 accepted.
        if (!CheckUtil.isMobPhoneNum(str_regPhone)) {
            ToastUtil.showShort(this, "请输入正确手机号");
        } else if (str_passwd.length() < 6 || str_passwd.length() > 32) {
            ToastUtil.showShort(this, "请输入正确密码位数");
        } else if (!str_passwd.equals(str_passwdcon)) {
            ToastUtil.showShort(this, getString(R.string.account_register_pwdcon));
        } else if (!isAgree) {
            ToastUtil.showShort(this, getString(R.string.account_register_agree));
        } else {

            requestMsg = new AccountRegisterRequest();
            try {
                PackageManager manager = this.getPackageManager();
                PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
                String versionCode = info.versionCode + "";

                // Two digits of versionCode become the channel. Example: "1234567" (length 7)
                // gives substring(1, 3) = "23". A code shorter than six digits makes substring
                // throw; the catch leaves the channel unset.
                requestMsg.setRegChannel(versionCode.substring(versionCode.length() - 6, versionCode.length() - 4));
            } catch (Exception e) {
                e.printStackTrace();
            }

            requestMsg.setRegPlatform("0");
            requestMsg.setUserType("0");
            requestMsg.setRegType("0");
            requestMsg.setRegPhone(str_regPhone);
            requestMsg.setPasswd(str_passwd);
            requestMsg.setInviteCode(str_inviteCode);

            // Registered before sending so that the check reply reaches loadFinished.
            registerEvent();
            AccountRegisterCheckPhoneRequest requestPhoneMsg = new AccountRegisterCheckPhoneRequest();
            requestPhoneMsg.setRegPhone(str_regPhone);
            requestPhoneMsg.setUserType("0");

            new MsgSenderUtil().sendDoGet("https://www.app-server.example/server/account/checkphone/", requestPhoneMsg);
        }
    }

    @Override
    protected void loadFinished(String mType, String mResult) {
        dismissLoading();
        unregisterEvent();
        // There is no check on mType, so every reply arriving here is parsed as the phone check
        // result.
        AccountRegisterResponse responseMsg = (AccountRegisterResponse) JsonUtils.fromJson(mResult, AccountRegisterResponse.class);
        String code = responseMsg.getCode();
        msg = responseMsg.getMsg();
        if ("0".equals(code)) {
            Intent intent = new Intent(this, RegisterProveCodeActivity.class);
            // The request goes into the Intent as an extra, so its type must be one that putExtra
            // accepts.
            intent.putExtra("regInfo", requestMsg);
            startActivityForResult(intent, PROVECODE);
        } else {
            ToastUtil.showShort(this, msg);
        }
    }
}
