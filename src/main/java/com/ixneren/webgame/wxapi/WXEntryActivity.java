/*
 * Leaves WeChat callback handling entirely to the inherited WXCallbackActivity.
 */
package com.ixneren.webgame.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
