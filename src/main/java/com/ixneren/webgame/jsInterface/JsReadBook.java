/*
 * Exposes methods to page JavaScript through @JavascriptInterface. Most of them turn each call
 * into a Message on the Handler supplied at construction, so its owner handles the request on that
 * Handler's thread rather than on the bridge thread where WebView invokes these methods. Codes 101
 * and 104 carry a book id in obj. Codes 102, 103, 1008, 1009 and SHAREGAME carry nothing, while
 * 107, 109 and 110 carry their arguments in a Bundle. The remaining methods act directly: posting
 * a refresh event, logging out, or storing user details in shared preferences or the local
 * session.
 */
package com.ixneren.webgame.jsInterface;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ixneren.webgame.WebGameApplication;
import com.ixneren.webgame.model.UserLoginModel;
import com.ixneren.webgame.support.RefreshUserInfoEvent;
import com.ixneren.webgame.ui.FullScreenWebActivity;
import com.ixneren.webgame.util.LocalSession;
import com.ixneren.webgame.util.LogUtils;
import com.ixneren.webgame.util.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;

public class JsReadBook {
    private Handler handler;

    /**
     * The handler must not be null, since every message-sending method calls obtainMessage on it.
     */
    public JsReadBook(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void openBookDetail(String bookid) {
        Message msg = handler.obtainMessage();
        msg.what = 101;
        msg.obj = bookid;
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void openBookDetailForTask(String bookid) {
        Message msg = handler.obtainMessage();
        msg.what = 104;
        msg.obj = bookid;
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void goToBookStore() {
        Message msg = handler.obtainMessage();
        msg.what = 102;
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void goToLogin() {
        Message msg = handler.obtainMessage();
        msg.what = 103;
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void gotoWeixin(){
        Message msg = handler.obtainMessage();
        // This sends 103, the same code as goToLogin, so the receiving handler cannot tell the two
        // calls apart.
        msg.what = 103;
        msg.sendToTarget();
    }


    @JavascriptInterface
    public void refreshUserInfo(){
        EventBus.getDefault().post(new RefreshUserInfoEvent());
    }

    @JavascriptInterface
    public void clearUserInfo(){
        WebGameApplication.getInstance().logout();
    }

    @JavascriptInterface
    public void startGame(String url, String image, String title, String content, String orientation) {
        Message msg = handler.obtainMessage();
        msg.what = 107;
        // The url goes both into obj and into the Bundle, so the receiver can read it from either.
        msg.obj = url;
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("image", image);
        data.putString("title", title);
        data.putString("content", content);
        data.putString("orientation", orientation);
        msg.setData(data);
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void finishGame() {
        Message msg = handler.obtainMessage();
        msg.what = 1008;
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void refresh() {
        Message msg = handler.obtainMessage();
        msg.what = 1009;
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void shareGame() {
        Message msg = handler.obtainMessage();
        // Unlike the numeric literals used elsewhere, this code comes from FullScreenWebActivity,
        // so it follows whatever value that constant holds.
        msg.what = FullScreenWebActivity.SHAREGAME;
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void showShare(String url, String image, String title, String content) {
        Message msg = handler.obtainMessage();
        msg.what = 109;
        msg.obj = url;
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("image", image);
        data.putString("title", title);
        data.putString("content", content);
        msg.setData(data);
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void getLoginInfo(String userid, String username) {
        // Only stores the given name and id under the webuname and webuid keys. Nothing is
        // returned and no message is sent.
        SharedPreferencesUtil.getInstance().putString("webuname",username);
        SharedPreferencesUtil.getInstance().putString("webuid",userid);

    }


    @JavascriptInterface
    public void getUserInfo(String userinfo){
        LogUtils.e("userinfo----"+userinfo);
        // Logs each &-separated field with its index and has no effect on what is saved.
        if(userinfo!=null){
            for(int i=0;i<userinfo.split("&").length;i++){
                LogUtils.e("i=="+i+"    --"+userinfo.split("&")[i]);
            }
        }
        // A null or empty string clears SP_USER and saves no user.
        if(TextUtils.isEmpty(userinfo)){
            SharedPreferencesUtil.getInstance().putString("SP_USER","");
        }else{
            // Field 0 is the uid, field 1 the nickname, field 3 the guest flag and field 4 the
            // game history, while field 2 is never read. For example, "42&bob&x&1&3" saves uid 42
            // as a guest with history "3", and "42&bob" saves uid 42 with nickname bob.
            String[] userInfoParts=userinfo.split("&");
            UserLoginModel userLoginModel=new UserLoginModel();
            // A single field, such as "42", is treated like empty input and only clears SP_USER.
            if(userInfoParts.length>1){
                userLoginModel.data.setUid(userInfoParts[0]);
                // Only a fourth field equal to exactly "1" marks a guest. A guest gets a fixed
                // guest nickname instead of field 1.
                if(userInfoParts.length>3&&userInfoParts[3].equals("1")){
                    userLoginModel.data.isGust=userInfoParts[3];
                    userLoginModel.data.setNick_name("17玩游客");
                    if (userInfoParts.length>4){
                        userLoginModel.data.gameHistory=userInfoParts[4];
                        Log.e("用户游戏信息","loginModel.data.gameHistory "+userLoginModel.data.gameHistory);
                    }else{
                        // A guest without a fifth field gets game history "0".
                        userLoginModel.data.gameHistory="0";
                    }
                }else{
                    userLoginModel.data.isGust="0";
                    userLoginModel.data.setNick_name(userInfoParts[1]);
                }
                // The user is saved only on this path, after the uid, nickname and guest flag have
                // been set.
                LocalSession.getInstance().saveCurrentUser(userLoginModel,WebGameApplication.getInstance());

            }else{
                SharedPreferencesUtil.getInstance().putString("SP_USER","");
            }

        }

    }

    /**
     * 拿到html传过来的支付信息，交给handler处理
     */
    @JavascriptInterface
    public void doPay(String goodName, long amount, String orderid, String serverid, String actorid) {
        // Logs every payment argument before handing them to the handler.
        LogUtils.d("doPay: goodName=" + goodName + ", amount=" + amount + ", orderid=" + orderid + ", serverid=" + serverid + ", actorid=" + actorid);
        Message msg = handler.obtainMessage();
        msg.what = 110;
        Bundle data = new Bundle();
        data.putString("goodName", goodName);
        data.putString("orderid", orderid);
        data.putString("serverid", serverid);
        data.putString("actorid", actorid);
        // Amount is the only long value in the Bundle, and unlike the other message calls, this
        // message leaves obj unset.
        data.putLong("amount", amount);
        msg.setData(data);
        msg.sendToTarget();
    }
}
