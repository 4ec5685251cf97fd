/*
 * Builds the HTTP client for the account API, routing every request through apiUrl so that the
 * host can be redirected by a system property.
 */
package com.ixneren.webgame.api;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BookApiModule {

    /** 服务器地址, 可用系统属性 webgame.api.url 改 */
    public static final String API_BASE_URL = "http://api.app.example/";

    public static OkHttpClient provideOkHttpClient() {
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // 每次请求时读取设置, 换掉 scheme + host + port
                Request request = chain.request();
                return chain.proceed(request.newBuilder().url(apiUrl(request.url().toString())).build());
            }
        }).build();
    }

    /** 设了 webgame.api.url 时换掉 url 的 scheme + host + port (也用于不经 BookApi 的图形验证码) */
    public static String apiUrl(String url) {
        String api = System.getProperty("webgame.api.url");
        if (api == null) {
            return url;
        }
        // HttpUrl.get throws IllegalArgumentException if the property is not a valid http or https
        // URL.
        HttpUrl base = HttpUrl.get(api);
        // Only scheme, host and port come from the property; the original path, query and fragment
        // are kept, and any path in the property is ignored.
        return HttpUrl.get(url).newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }
}
