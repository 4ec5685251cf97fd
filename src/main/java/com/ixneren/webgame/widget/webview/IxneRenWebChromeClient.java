/*
 * Connects web page events to the hosting WebViewActivity: page titles go into its title view, and
 * file-upload requests from pages open a system image chooser. Each handler acts only when the
 * Context given to the constructor is a WebViewActivity, and does nothing otherwise. For uploads,
 * the page's ValueCallback is stored on the activity before the chooser starts, so the activity's
 * result handling can later hand the picked file back to the page.
 */
package com.ixneren.webgame.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixneren.webgame.ui.WebViewActivity;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class IxneRenWebChromeClient extends WebChromeClient {

    private Context mContext;

    public IxneRenWebChromeClient(Context context) {
        mContext = context;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        if (mContext instanceof WebViewActivity) {
            WebViewActivity webViewActivity = (WebViewActivity) mContext;
            webViewActivity.mTvTitle.setText(title);
            // 为了保证单行跑马灯效果
            webViewActivity.mTvTitle.setSelected(true);
        }
    }

    /**
     * The acceptType hint is ignored. Every single-Uri overload funnels into openFileChooserImpl,
     * which always asks for images.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooserImpl(uploadMsg);
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        if (mContext instanceof WebViewActivity) {
            WebViewActivity webViewActivity = (WebViewActivity) mContext;
            // The array callback is kept in its own activity field, separate from mUploadMessage,
            // which the single-Uri overloads use.
            webViewActivity.mUploadMessageForAndroid5 = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            // Request code 101 differs from the 1 used by openFileChooserImpl, so the two kinds of
            // chooser result can be told apart.
            webViewActivity.startActivityForResult(chooserIntent, 101);
        }
        // Returning true tells the WebView that this client takes charge of answering the file
        // callback.
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooserImpl(uploadMsg);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooserImpl(uploadMsg);
    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        if (mContext instanceof WebViewActivity) {
            WebViewActivity webViewActivity = (WebViewActivity) mContext;
            webViewActivity.mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            webViewActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
    }
}
