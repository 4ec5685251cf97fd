/*
 * Wraps the account endpoints of BookApi: password login, third-party (sns) login with its unionid
 * lookup, phone-number check and SMS registration. Each public method builds a request object or
 * map, enqueues it asynchronously and reports only through the listener it was given, so none of
 * them returns a result. One shared instance serves all callers. getInstance stores the
 * application context in a static field, which snsLogin and getInfoRegist later read for device
 * and channel data. Login results are recorded in SharedPreferencesUtil under LOGIN_TYPE: 1 for
 * password login, and the sns_type for third-party login.
 */
package com.ixneren.webgame.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixneren.webgame.api.BookApi;
import com.ixneren.webgame.api.BookApiModule;
import com.ixneren.webgame.exception.ApiCodeException;
import com.ixneren.webgame.listener.LoginStateChangeListener;
import com.ixneren.webgame.listener.QuickRegisterListener;
import com.ixneren.webgame.model.LoginBean;
import com.ixneren.webgame.model.PhoneNumCheckResult;
import com.ixneren.webgame.model.SnsLoginModel;
import com.ixneren.webgame.model.UserLoginModel;
import com.ixneren.webgame.model.UserRegistBean;
import com.ixneren.webgame.util.DeviceUtils;
import com.ixneren.webgame.util.GetChannelUtils;
import com.ixneren.webgame.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountManager {

    private BookApi bookApi;
    /**
     * Static, and replaced on every getInstance call with the application context, so it never
     * holds the Activity that was passed in.
     */
    private static Context mContext;
    private static AccountManager mInstance;

    /**
     * Builds the BookApi once, so every call made through this instance uses that same client.
     */
    private AccountManager() {
        this.bookApi = BookApi.getInstance(BookApiModule.provideOkHttpClient());
    }

    /**
     * Synchronized so two threads can't create two instances; the context is refreshed even when
     * the instance already exists.
     */
    public static synchronized AccountManager getInstance(Context context){
        mContext=context.getApplicationContext();
        if (mInstance == null) {
            mInstance = new AccountManager();
        }
        return mInstance;

    }

    /**
     * Password login. Success needs both a 2xx status and a parsed body. Only then are the user
     * name and LOGIN_TYPE 1 saved, and the listener is told after they are written.
     */
    public  void login(final String name, final String psw, final LoginStateChangeListener listener){
        LoginBean bean=new LoginBean();
        bean.setUsername(name);
        bean.setPassword(psw);
        bookApi.getUserLogin(bean).enqueue(new Callback<UserLoginModel>() {
            @Override
            public void onResponse(Call<UserLoginModel> call, Response<UserLoginModel> response) {
                if (response.isSuccessful()){
                    if (response.body()!=null){
                        SharedPreferencesUtil.getInstance().putString("USER_NAME",name);
                        SharedPreferencesUtil.getInstance().putInt("LOGIN_TYPE", 1);
                        if (listener!=null){
                            listener.loginSuccess(response.body());
                        }
                        return;
                    }


                }
                // Reached for a non-2xx status or for a 2xx with no body; in both cases the HTTP
                // reason phrase is passed on as the failure text.
                if (listener!=null){
                    listener.loginFail(response.message());
                }
            }

            @Override
            public void onFailure(Call<UserLoginModel> call, Throwable t) {
                if (listener!=null){
                    // Network or conversion failure; the throwable's toString becomes the message.
                    listener.loginFail(t.toString());
                }
            }
        });
    }
    /**
     * Fetches the unionid for token. On success it hands the unionid back together with the name,
     * token, openid and data passed in, all unchanged, so the caller can go on to snsLogin with
     * every value at hand.
     */
    public void getUnionid(final LoginStateChangeListener listener, final String token, final String name, final String openid, final Map<String,String> data){
        bookApi.getUnionid(token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Every problem here lands in the catch and is reported through the same failure
                // callback as a network error: a null body, a text shorter than the 12 characters
                // cut off, malformed JSON or a missing unionid key.
                try {
                    // the response wraps the JSON: cut 9 leading and 3 trailing characters
                    String resultString = response.body().string();
                    String withoutPrefix = resultString.substring(9);
                    String json = withoutPrefix.substring(0, withoutPrefix.length() - 3);
                    JSONObject jsonObject = new JSONObject(json);
                    String unionid = jsonObject.getString("unionid");
                    if (listener!=null){
                        listener.getQQUnionidSuccess(unionid,name,token,openid,data);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener!=null){
                        listener.getQQUnionidFail();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener!=null){
                    listener.getQQUnionidFail();
                }
            }
        });

    }

    /**
     * Third-party login. The request carries the caller's values plus a fixed app key, channel "2"
     * and this device's id, which is read through the stored context.
     */
    public void snsLogin(String union_id, final int sns_type, String nick_name, String open_id, String open_token,
                         String merchant,String avatar,String gender, final LoginStateChangeListener listener){
        SnsLoginModel snsLoginModel = new SnsLoginModel();
        snsLoginModel.app_key= "YOUR_APP_KEY";
        snsLoginModel.nick_name = nick_name;
        snsLoginModel.union_id = union_id;
        snsLoginModel.open_id = open_id;
        snsLoginModel.open_token = open_token;
        snsLoginModel.sns_type = sns_type;
        snsLoginModel.channel = "2";
        snsLoginModel.merchant = merchant;
        snsLoginModel.avatar = avatar;
        snsLoginModel.device_flag = DeviceUtils.getPhoneUid(mContext
                .getApplicationContext());
        snsLoginModel.gender=gender;
        bookApi.postSnsLogin(snsLoginModel).enqueue(new Callback<UserLoginModel>() {
            @Override
            public void onResponse(Call<UserLoginModel> call, Response<UserLoginModel> response) {
                // Retrofit leaves the body null for error statuses, so this one check covers both
                // HTTP errors and empty responses. Both are routed through onFailure, which gives
                // the listener a single snsLoginFail path.
                if (response.body() == null) {
                    onFailure(call, new Exception(response.message()));
                    return;
                }
                // LOGIN_TYPE is saved before the listener check, so it is recorded even when there
                // is no listener. The user_private entry below is written only when a listener
                // exists.
                SharedPreferencesUtil.getInstance().putInt("LOGIN_TYPE",sns_type);
                if(listener!=null){
                    // Stored as the uid, then '#', then a fixed suffix. snsLoginSuccess is always
                    // called before snsLoginCompleted.
                    SharedPreferencesUtil.getInstance().putString("user_private",
                            response.body().data.getUid() + "#" + "YOUR_GLOBAL_PASSWORD");
                    listener.snsLoginSuccess(response.body());
                    listener.snsLoginCompleted();
                }

            }

            @Override
            public void onFailure(Call<UserLoginModel> call, Throwable t) {
                if (listener!=null){
                    listener.snsLoginFail();
                }

            }
        });

    }

    /**
     * Checks a phone number before an SMS code is sent. graph_auth_code is included only when it
     * is non-empty; type is always sent. listener is used without a null check, so it must not be
     * null.
     */
    public void checkRegistNum(String mobile, String graphAuthCode, int type, final QuickRegisterListener listener){
        Map<String,Object> mapInfo = new HashMap<>();
        if (!TextUtils.isEmpty(graphAuthCode)) {
            mapInfo.put("graph_auth_code", graphAuthCode);
        }
        mapInfo.put("type", type);
        bookApi.checkPhoneNum(mobile,mapInfo).enqueue(new Callback<PhoneNumCheckResult>() {
            @Override
            public void onResponse(Call<PhoneNumCheckResult> call, Response<PhoneNumCheckResult> response) {
                PhoneNumCheckResult body = response.body();
                // A status with a non-zero code becomes an ApiCodeException. A null body, or a
                // status with code 0, goes to checkCodeResult, so the listener can receive null
                // there.
                if (body != null && body.isCodeInvalid()) {
                    listener.smsOnError(new ApiCodeException(body.status.code, body.status.msg));
                    return;
                }
                listener.checkCodeResult(body);
            }

            @Override
            public void onFailure(Call<PhoneNumCheckResult> call, Throwable t) {
                listener.smsOnError(t);
            }
        });
    }

    /**
     * Registers by phone number and SMS code and asks the server to generate the nickname
     * (nick_name_auto 1). The device id and channel are read through the stored application
     * context.
     */
    public void getInfoRegist(String mobile, String auth_code, String password, final QuickRegisterListener listener){

        UserRegistBean registBean = new UserRegistBean();
        registBean.app_key = "YOUR_APP_KEY";
        registBean.mobile = mobile;
        registBean.nick_name_auto = 1;
        registBean.auth_code = auth_code;
        registBean.password = password;
        registBean.device_flag = DeviceUtils.getPhoneUid(mContext
                .getApplicationContext());
        registBean.merchant= GetChannelUtils.getChannelValue(mContext
                .getApplicationContext());

        registBean._filter_data = 1;
        bookApi.getUserRegist(registBean).enqueue(new Callback<UserLoginModel>() {
            @Override
            public void onResponse(Call<UserLoginModel> call, Response<UserLoginModel> response) {
                // Every HTTP response arrives here, error statuses included. For an error status
                // the body is null, and registSuccess then receives null.
                listener.registSuccess(response.body());
            }

            @Override
            public void onFailure(Call<UserLoginModel> call, Throwable t) {
                listener.smsOnError(t);
            }
        });
    }

}
