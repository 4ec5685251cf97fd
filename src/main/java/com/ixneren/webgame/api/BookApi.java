/*
 * Retrofit description of the account server's endpoints, built once into a process-wide instance
 * that parses JSON bodies with Gson. Every endpoint returns a Call for the caller to run, and each
 * relative path is resolved against BookApiModule.API_BASE_URL.
 */
package com.ixneren.webgame.api;

import com.ixneren.webgame.model.CheckVersionResult;
import com.ixneren.webgame.model.LoginBean;
import com.ixneren.webgame.model.PhoneNumCheckResult;
import com.ixneren.webgame.model.SnsLoginModel;
import com.ixneren.webgame.model.UserLoginModel;
import com.ixneren.webgame.model.UserRegistBean;
import com.ixneren.webgame.support.ForgetPswdResult;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 账号服务器接口 (Retrofit + Gson)
 */
public interface BookApi {

    /** 只在第一次调用时用传入的 client 创建 */
    static BookApi getInstance(OkHttpClient okHttpClient) {
        // The class lock keeps two threads from both seeing null and each building an instance.
        synchronized (BookApi.class) {
            if (Holder.instance == null) {
                // Paths such as v3/user/login are resolved against the base address, which must
                // end with a slash for Retrofit to accept it.
                Holder.instance = new Retrofit.Builder()
                        .baseUrl(BookApiModule.API_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(okHttpClient)
                        .build()
                        .create(BookApi.class);
            }
            return Holder.instance;
        }
    }

    /**
     * A nested class is used because fields declared in an interface are implicitly static final,
     * so the lazily set instance needs a mutable slot elsewhere.
     */
    class Holder {
        static BookApi instance;
    }

    /** 账号密码登录 */
    @POST("v3/user/login")
    Call<UserLoginModel> getUserLogin(@Body LoginBean bean);

    /** 第三方登录 */
    @POST("v3/user/sns_login")
    Call<UserLoginModel> postSnsLogin(@Body SnsLoginModel model);

    /** QQ 的 unionid, 响应形如 callback( {...} ); */
    @GET("oauth2.0/me?unionid=1")
    Call<ResponseBody> getUnionid(@Query("access_token") String token);

    /** 检查手机号并发短信验证码; type 0 注册, 1 找回密码; 可带 graph_auth_code */
    @GET("v3/user/mobile/{mobile}")
    Call<PhoneNumCheckResult> checkPhoneNum(@Path("mobile") String mobile, @QueryMap Map<String, Object> params);

    /** 手机号注册 */
    @POST("v3/user/register")
    Call<UserLoginModel> getUserRegist(@Body UserRegistBean bean);

    /** 重设密码: app_key, auth_code, mobile, password */
    @POST("v3/user/password")
    Call<ForgetPswdResult> changePswdRequest(@Body Map<String, Object> params);

    /** 最新版本信息 */
    @GET("v3/app/version")
    Call<CheckVersionResult> checkAppUpdate(@Query("bundle_id") String bundleId, @Query("version_code") int versionCode);
}
