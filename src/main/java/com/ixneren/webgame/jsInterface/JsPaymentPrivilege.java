/*
 * Keeps the Activity and Handler passed in at construction and declares two constants. It defines
 * no methods for pages to call.
 */
package com.ixneren.webgame.jsInterface;

import android.app.Activity;
import android.os.Handler;

public class JsPaymentPrivilege {

    private static final int GET_MESSAGE_JSON = 0;
    public static final String JS_TO_Android = "ixneren_monthpayment";

    private Activity mActivity;
    private Handler handler;

    public JsPaymentPrivilege(Activity activity, Handler handler) {
        this.mActivity = activity;
        this.handler = handler;
    }
}
