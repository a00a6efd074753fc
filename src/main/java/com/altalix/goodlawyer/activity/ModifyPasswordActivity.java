/*
 * Changes the signed-in user's password. onRightBtnClick checks that all three fields are filled
 * and that the new password matches its confirmation. It then sends command 13 with the stored
 * user UUID and both passwords passed through Tools.md5. A response to command 13 posts
 * MSG_MODIFY_PASSWORD_RESPONSE to the inherited mHandler, which processUIHandlerMessage turns into
 * a success dialog; server errors -1 and -2 get their own dialogs.
 */
package com.altalix.goodlawyer.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.util.Tools;

public class ModifyPasswordActivity extends CommonActivity {
    /**
     * What-code posted to mHandler when command 13 succeeds and matched in
     * processUIHandlerMessage.
     */
    private final int MSG_MODIFY_PASSWORD_RESPONSE = 0x0101;
    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mLocalView = mLayoutInflater.inflate(
                R.layout.activity_modify_password, null);
        addContentView(mLocalView);

        setTopRightBtnText(getString(R.string.save));
        setTopTitle(getString(R.string.modifypassword));
        setTopLeftImageView(getResources().getDrawable(R.drawable.back));

        mOldPassword = (EditText) findViewById(R.id.inputoldpassword);
        mNewPassword = (EditText) findViewById(R.id.inputnewpassword);
        mConfirmPassword = (EditText) findViewById(R.id.inputconfirmpassword);

        installLocalServiceSupport();
        // Subscribes to responses for command 13, the only command this screen sends.
        addOnResponseListener(
                13, this);
    }

    @Override
    public void onLeftBtnClick(View v) {
        finish();
    }

    @Override
    public void onRightBtnClick(View v) {
        // Each empty field shows the same missing-password dialog, so the user is not told which
        // of the three is empty.
        if (isInValidate(mOldPassword.getText().toString())) {
            showMessageDialog(getString(R.string.err_none_passwd));
            return;
        }
        if (isInValidate(mNewPassword.getText().toString())) {
            showMessageDialog(getString(R.string.err_none_passwd));
            return;
        }
        if (isInValidate(mConfirmPassword.getText().toString())) {
            showMessageDialog(getString(R.string.err_none_passwd));
            return;
        }
        // Exact, case-sensitive comparison: "abc" against "Abc" or "abc " counts as a mismatch;
        // the old password is not compared with the new one.
        if (!(mNewPassword.getText().toString()).equals(mConfirmPassword
                .getText().toString())) {
            showMessageDialog(getString(R.string.err_none_identity_passwd));
            return;
        }

        ClientRequestData clientRequestData = new ClientRequestData();
        clientRequestData
                .setCmdid(13);
        clientRequestData
                .setUserId(((GoodLawyerApplication) getApplication()).getmUserUUID());
        // Hashed with the same Tools.md5 call the login screen applies to pass_wd.
        clientRequestData.addParam("old_password",
                Tools.md5(mOldPassword.getText().toString()));
        clientRequestData.addParam("new_password",
                Tools.md5(mNewPassword.getText().toString()));
        clientRequestData.setRequestId(requestId);
        requestServerData(clientRequestData, true, true);
    }

    @Override
    protected void processUIHandlerMessage(Message msg) {
        // Only the success code shows anything here.
        switch (msg.what) {
        case MSG_MODIFY_PASSWORD_RESPONSE:
            showMessageDialog(getString(R.string.success_modify_password));
            break;
        }
    }

    @Override
    protected void dealRemoteServerError(int errCode) {
        switch (errCode) {
        // -2 shows a generic system error and -1 an incorrect-old-password dialog; the superclass
        // still receives every code.
        case -2:
            showMessageDialog(getString(R.string.err_system));
            break;
        case -1:
            showMessageDialog(getString(R.string.err_illegal_old_password));
            break;
        }
        super.dealRemoteServerError(errCode);
    }

    @Override
    protected void dealRemoteServerResponse(ServerResponseData serverResponse) {
        switch (serverResponse.getCmdId()) {
        case 13:
            // Nothing else in a successful response is read; it only triggers the success dialog.
            mHandler.sendEmptyMessage(MSG_MODIFY_PASSWORD_RESPONSE);
            break;
        }
        super.dealRemoteServerResponse(serverResponse);
    }

}
