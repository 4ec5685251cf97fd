/*
 * Shows the app's fixed version and compares the built-in version code 5 with the code held by
 * VersionManager. When the held code is larger, the button offers an update, and clicking it
 * returns a result flagged update=true to the caller.
 */
package com.ixneren.webgame.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixneren.webgame.R;
import com.ixneren.webgame.manager.VersionManager;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends Activity {
    TextView mVersionName;
    ImageView mIvIconTitle;
    TextView mTvNewVersionName;
    Button mButton;
    private int mNewCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        mVersionName.setText("当前版本号:1.0.4");
        // Starting at 5 sends the screen to the up-to-date branch when there is no new version
        // info: null info keeps 5, and 5 < 5 is false, while a held code of 7 gives 5 < 7 and
        // shows the new version name.
        mNewCode = 5;
        if (VersionManager.getInstance(this).newVersionInfo != null) {
            mNewCode = VersionManager.getInstance(this).newVersionInfo.data.version_code;
        }
        if (5 < mNewCode) {
            mTvNewVersionName.setText("检测到新版本:" + VersionManager.getInstance(this).newVersionInfo.data.version_name);
            mButton.setVisibility(View.VISIBLE);
            mButton.setText("立即更新");
        } else {
            mTvNewVersionName.setText("已是最新版本");
            mButton.setText("确定");
        }
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (5 < mNewCode) {
                    Intent intent = new Intent();
                    intent.putExtra("update", true);
                    // The caller receives result code 10088 with the extra update=true; when no
                    // newer code exists, the activity finishes without setting a result.
                    setResult(10088, intent);
                }
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The paired resume and pause calls report this screen's visibility to the Umeng analytics
        // agent.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
