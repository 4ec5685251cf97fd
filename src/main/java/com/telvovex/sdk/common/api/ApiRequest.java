/*
 * Builds, sends and parses one blocking HTTP call to the SDK server. A subclass supplies the
 * parameter text through makeRequestParams and may remap codes through mapErrorCode. send then
 * encodes that text, attaches it as query or body, and opens the connection through the injected
 * CreateMethod. It turns the JSON answer into a LoaderResponse whose data items are converted to
 * the R found by reflection on the subclass. setCreateMethod must be called before send, and
 * disableEncrypt must come before send to take effect.
 */
package com.telvovex.sdk.common.api;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.request.RequestData;
import com.telvovex.sdk.common.response.LoaderResponse;
import com.telvovex.sdk.error.codes.ErrorCodes;
import com.telvovex.sdk.utils.CreateMethodFactory;
import com.telvovex.sdk.utils.JsonUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * One SDK endpoint, named "METHOD:url". Q is the data its parameters are built from, R the type of
 * the answer's data.
 * <p>Wire format: a GET carries the parameters as its query, a POST as its body. Unless
 * disableEncrypt() was called, the parameters travel encoded as one field,
 * data=URL-encoded Base64 of the parameter text (a form body); the password itself is RSA (see
 * AccountRequests). The answer is JSON: {"code": int, "message": string, "detail": string,
 * "data": object or list}; code passes mapErrorCode.
 * <p>The system property telvovex.sdk.host, when set (e.g. http://127.0.0.1:8080/), replaces the
 * scheme and host of the URL.
 */
public abstract class ApiRequest<Q, R> {
    public static final String HOST_PROPERTY = "telvovex.sdk.host";

    /**
     * The context the subclass reads app and user data from when it builds parameters.
     */
    protected BaseContext noxContext;
    /**
     * The part of the API name before the first colon; url holds the rest.
     */
    private final String method;
    private final String url;
    /**
     * When true, the default, parameters go as one data= field and POST bodies are form-encoded;
     * when false the raw parameter text is sent and a POST is labelled as JSON.
     */
    private boolean encrypt = true;
    private CreateMethodFactory.CreateMethod createMethod;

    public ApiRequest(BaseContext noxContext, String apiName) {
        this.noxContext = noxContext;
        int colon = apiName.indexOf(':');
        this.method = apiName.substring(0, colon);
        this.url = apiName.substring(colon + 1);
    }

    protected abstract String makeRequestParams(RequestData d);

    /**
     * Hook for subclasses, identity by default; it runs before the fallback message lookup, so a
     * message from ErrorCodes describes the mapped code, not the server's.
     */
    protected int mapErrorCode(int noxApiErrorCode) {
        return noxApiErrorCode;
    }

    public void disableEncrypt() {
        encrypt = false;
    }

    public void setCreateMethod(CreateMethodFactory.CreateMethod createMethod) {
        this.createMethod = createMethod;
    }

    /**
     * Reads the system property on every call, so a changed setting applies to the next request.
     */
    public String getUrl() {
        return withHost(url);
    }

    /**
     * url with the scheme and host of the telvovex.sdk.host setting, when it is set.
     */
    public static String withHost(String url) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.isEmpty()) {
            return url;
        }
        // The anchored pattern matches the scheme, "://", the host up to the first slash and that
        // one slash, and swaps them for the setting forced to end in exactly one slash, so the
        // path that followed keeps its place behind it. A url without a scheme doesn't match and
        // is returned unchanged.
        return url.replaceFirst("^[a-zA-Z]+://[^/]+/?", host.endsWith("/") ? host : host + "/");
    }

    /**
     * Sends the request and reads the answer. It blocks, so it runs off the main thread; any
     * network or format error gives code 1002.
     */
    public LoaderResponse<R> send(Q data) {
        try {
            // Parameters are built inside the try, so a subclass that throws while reading its
            // context comes back as code 1002 rather than as an exception.
            String params = makeRequestParams(new RequestData(data));
            if (encrypt) {
                // Example: text "a=1" gives UTF-8 bytes, Base64 "YT0x", and the field "data=YT0x".
                // URL-encoding is needed because Base64 output may hold '+', '/' and '=', which
                // carry meaning in a query or form body.
                params = "data=" + URLEncoder.encode(Base64.encodeToString(params.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
            }
            String target = getUrl();
            boolean get = "GET".equals(method);
            // Empty params leave the URL untouched; otherwise they join with '&' when the URL
            // already has a query, else with '?'.
            if (get && params.length() > 0) {
                target += (target.contains("?") ? "&" : "?") + params;
            }
            // createMethod must have been set; a null one fails here and comes back as 1002.
            HttpURLConnection conn = createMethod.create(method, target);
            JsonObject json;
            try {
                if (!get) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", encrypt ? "application/x-www-form-urlencoded" : "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(params.getBytes("UTF-8"));
                    out.close();
                }
                // Status 400 and above read the error stream, so an error body with its own code
                // and message is still parsed.
                InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                try (InputStreamReader reader = new InputStreamReader(in, "UTF-8")) {
                    json = JsonParser.parseReader(reader).getAsJsonObject();
                }
            } finally {
                // disconnect runs in finally so the connection is released whether writing,
                // reading or parsing failed.
                conn.disconnect();
            }

            // A missing "code" field throws here and becomes 1002.
            int code = mapErrorCode(json.get("code").getAsInt());
            JsonElement message = json.get("message");
            JsonElement detail = json.get("detail");
            // A missing or JSON-null message falls back to the text ErrorCodes gives the mapped
            // code.
            LoaderResponse<R> response = new LoaderResponse<R>(code, message != null && !message.isJsonNull() ? message.getAsString() : ErrorCodes.getMessage(code));
            response.setDetail(detail != null && !detail.isJsonNull() ? detail.getAsString() : null);
            JsonElement body = json.get("data");
            // With no data the response's list stays null; a single object is wrapped in a
            // one-item array, so callers always receive a list.
            if (body != null && !body.isJsonNull()) {
                JsonArray items = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
                if (!body.isJsonArray()) {
                    items.add(body);
                }
                List<R> list = new ArrayList<R>();
                for (JsonElement item : items) {
                    // Each item is converted on its own to the type responseType finds.
                    list.add(JsonUtils.<R>fromJson(item, responseType()));
                }
                response.setData(list);
            }
            return response;
        } catch (Exception e) {
            // This answer carries no detail and no data.
            return new LoaderResponse<R>(1002, ErrorCodes.getMessage(1002));
        }
    }

    /**
     * R as the subclass names it, e.g. KSUserEntity for AccountRequest.
     */
    private Type responseType() {
        // Climbs one superclass at a time until it reaches ApiRequest with its type arguments,
        // then returns the second argument. For an anonymous new ApiRequest<Object,
        // KSLoaderEntity>(…){} the first step already matches and gives KSLoaderEntity; for class
        // A extends B, with B extends ApiRequest<X, Y>, it passes B and returns Y.
        Type t = getClass().getGenericSuperclass();
        while (!(t instanceof ParameterizedType) || ((ParameterizedType) t).getRawType() != ApiRequest.class) {
            Class<?> c = t instanceof Class ? (Class<?>) t : (Class<?>) ((ParameterizedType) t).getRawType();
            t = c.getGenericSuperclass();
        }
        return ((ParameterizedType) t).getActualTypeArguments()[1];
    }
}
