/*
 * Builds a full-screen, non-cancelable dialog that holds a title bar and a JavaScript-enabled
 * WebView, loads a URL into it, and reports shown, closed and completed to a WebViewListener. The
 * close button and the page's call to the bridge are the only ways out, and each dismisses the
 * dialog before calling the listener. Short messages are passed through to ToastManager.
 */
package com.telvovex.sdk.common.ui.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.telvovex.sdk.common.api.ApiRequest;
import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.common.ui.listener.WebViewListener;
import com.telvovex.sdk.common.ui.toast.ToastManager;

/**
 * Web pages in a full-screen dialog, and short messages.
 */
public class WebDialogManager {
    /**
     * Name under which the Bridge is exposed to page scripts.
     */
    public static final String BRIDGE_NAME = "NoxSDK";
    private static final WebDialogManager instance = new WebDialogManager();

    public static WebDialogManager getInstance() {
        return instance;
    }

    public void showMessage(Context context, String message) {
        ToastManager.getInstance().show(context, message);
    }

    /**
     * Shows url (its host as ApiRequest sets it, extraParams as query parameters) under a bar with
     * title and close.
     * The page calls window.NoxSDK.complete() when its job is done: the dialog closes and the
     * listener's onComplete runs on the main thread.
     */
    public void showWebView(Activity activity, String url, String title, String extraParams, final WebViewListener listener) {
        // Built on the activity, since a dialog needs an activity window.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        WebView webView = new WebView(activity);
        LinearLayout panel = DialogUtils.panel(activity);
        LinearLayout bar = new LinearLayout(activity);
        panel.addView(bar);
        DialogUtils.text(bar, title);
        // Closing by hand dismisses the dialog and then calls onClose; onComplete is not called on
        // this path.
        DialogUtils.button(bar, "×", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClose();
            }
        });
        panel.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // JavaScript must be on for the page to reach the bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Bridge(dialog, listener), BRIDGE_NAME);
        dialog.setContentView(panel);
        // Not cancelable, so the back key and touches outside don't close it; only the button or
        // the bridge do.
        dialog.setCancelable(false);
        // If the activity is finishing, the dialog isn't shown, yet the page still loads and
        // onStart is still called.
        DialogUtils.show(activity, dialog);
        // The same host override as API requests applies to pages.
        url = ApiRequest.withHost(url);
        // extraParams join after '&' if the URL already has a query, else after '?'; null or empty
        // adds nothing.
        webView.loadUrl(extraParams == null || extraParams.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + extraParams);
        // Runs synchronously right after loading begins, before the page has finished.
        listener.onStart();
    }

    public static class Bridge {
        private final Dialog dialog;
        private final WebViewListener listener;

        Bridge(Dialog dialog, WebViewListener listener) {
            this.dialog = dialog;
            this.listener = listener;
        }

        @JavascriptInterface
        public void complete() {
            // JavaScript interface methods are called on a WebView background thread, so the
            // dismissal and the listener are posted to the main thread. Each call posts again, so
            // a page that calls complete twice gets onComplete twice.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    listener.onComplete();
                }
            });
        }
    }
}
