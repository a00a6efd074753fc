/*
 * Shows the about screen: appends the app version to the label text from the layout and sets up
 * the header back button and title.
 */
package com.altalix.goodlawyer.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.common.util.VersionUtil;

public class SettingAboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setting_about);

        // 设置版本号
        TextView versionName = (TextView) findViewById(R.id.account_setting_about_version);
        String versionNameText = versionName.getText().toString();
        // The layout's own text acts as a prefix, so the label reads as that text immediately
        // followed by the version string.
        versionName.setText(versionNameText + VersionUtil.getVersion(SettingAboutActivity.this));

        ImageButton back = (ImageButton) findViewById(R.id.header_include_imbtn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingAboutActivity.this.finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.header_include_tv_title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.account_about_title);
    }
}
