/*
 * Screen that shows a web page inside the app: the address comes from the url extra and gets the
 * in-app marker from AppUtil.resetUrl, and it loads once the WebView has JavaScript and the custom
 * clients attached. File-chooser callbacks placed in the public fields are answered in
 * onActivityResult.
 */
package com.ixneren.webgame.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.ixneren.webgame.R;
import com.ixneren.webgame.util.AppUtil;
import com.ixneren.webgame.widget.webview.IxneRenWebChromeClient;
import com.ixneren.webgame.widget.webview.IxneRenWebViewClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

/**
 * 带标题栏的网页: 标题取自网页, 顶层页面不显示返回图标, 支持网页选择上传文件
 */
public class WebViewActivity extends BaseActivity {

    public TextView mTvTitle;
    /** 文件选择的回调: 请求码 1 */
    public ValueCallback<Uri> mUploadMessage;
    /** 文件选择的回调 (Android 5 起): 请求码 101 */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    private WebView mWebView;
    private String url;

    /**
     * The address is passed as given; the query marker is added later, in initVariables.
     */
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initToolBar() {
        // tv_title is bound by the base class before this hook runs, so it can be exposed here as
        // mTvTitle.
        mTvTitle = tv_title;
        // Clearing the toolbar's own title leaves tv_title as the only visible title.
        mCommonToolbar.setTitle("");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);
    }

    @Override
    protected void initVariables() {
        url = AppUtil.resetUrl(getIntent().getStringExtra("url"), this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new IxneRenWebViewClient(this));
        mWebView.setWebChromeClient(new IxneRenWebChromeClient(this));
    }

    @Override
    protected void initDatas() {
        mWebView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 取消或没有选中文件时回传 null, 网页才能再次选择
        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
        // Each callback is answered at most once and then cleared; a result whose request code
        // matches no pending callback is ignored.
        if (requestCode == 1 && mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == 101 && mUploadMessageForAndroid5 != null) {
            // The newer callback takes an array, so a single chosen file becomes a one-element
            // array and a cancel stays null.
            mUploadMessageForAndroid5.onReceiveValue(result == null ? null : new Uri[]{result});
            mUploadMessageForAndroid5 = null;
        }
    }
}
