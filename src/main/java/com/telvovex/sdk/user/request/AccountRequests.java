/*
 * Builds account API requests through static factories. Each factory passes an "HTTP-method:URL"
 * api name to AccountRequest and sets a create method from CreateMethodFactory before returning.
 * Most factories return anonymous subclasses: they override makeRequestParams to build a query
 * string or JSON body from the captured context, and some also override mapErrorCode to turn
 * server error codes into SDK codes. The request token, access token, uid, app id and MAC come
 * from the context given to the factory. Per-call values such as the sub-account or the
 * credentials come from the RequestData supplied at execution.
 */
package com.telvovex.sdk.user.request;

import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.request.RequestData;
import com.telvovex.sdk.payment.core.security.crypto.PublicKeyCipher;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.utils.CreateMethodFactory;
import com.telvovex.sdk.utils.DeviceUtils;
import com.telvovex.sdk.utils.JsonUtils;
import com.nox.client.entity.KSAppEntity;
import com.nox.client.entity.KSBodyEntity;
import com.nox.client.entity.KSDeviceEntity;
import com.nox.client.entity.KSUserEntity;

import java.net.URLEncoder;

public class AccountRequests extends AccountRequest {
    public AccountRequests(BaseContext noxContext, String apiName) {
        super(noxContext, apiName);
    }

    /**
     * Sends request_token and mac from the context, plus sub_uuid and channel_code when the
     * request data holds a KSUserEntity. For example, a user with sub uuid "s1" and channel "c1"
     * yields request_token=T&mac=M&sub_uuid=s1&channel_code=c1, and null data stops after the mac
     * pair.
     */
    public static AccountRequests createSuperAccessToken(final BaseContext c) {
        AccountRequests r = new AccountRequests(c, "GET:https://passport.portal.example/sso/o2/accesstoken_super_sdk") {
            @Override
            protected String makeRequestParams(RequestData d) {
                StringBuffer buffer = new StringBuffer();
                // Any exception, including a failed cast of the data, is swallowed, and whatever
                // was appended so far is returned, so a partial query string can be sent.
                try {
                    KSUserEntity user = (KSUserEntity) d.getData();

                    buffer.append("request_token=").append(c.getUser().getRequestToken());
                    buffer.append("&mac=").append(DeviceUtils.getMac(c.getContext()));

                    if (user != null) {
                        buffer.append("&sub_uuid=").append(user.getSubUuid());
                        buffer.append("&channel_code=").append(user.getChannelCode());
                    }

                } catch (Exception e) {
                }
                return buffer.toString();
            }

            @Override
            protected int mapErrorCode(int noxApiErrorCode) {
                // Codes 100203, 100301 and 100906 become 1113, 1115 and 1117; zero and every other
                // code pass through unchanged.
                switch (noxApiErrorCode) {
                    case 0:
                        return 0;
                    case 100203:
                        return 1113;
                    case 100301:
                        return 1115;
                    case 100906:
                        return 1117;
                    default:
                        return noxApiErrorCode;
                }

            }
        };
        r.setCreateMethod(CreateMethodFactory.create());
        return r;
    }

    /**
     * Sends a JSON body rather than a query string. It holds device details read from the
     * inherited context, the app and its channel number, a fixed version "4.2", and a new user
     * entity with only the current user's uid and access token, so no other fields of the stored
     * user reach the server.
     */
    public static AccountRequests createLoginInit(final UserContext c) {
        AccountRequests r = new AccountRequests(c, "POST:https://pay.gamehub.example/ws/account/login/init") {
            @Override
            protected String makeRequestParams(RequestData d) {
                KSDeviceEntity device = DeviceUtils.getDevice(noxContext.getContext());
                KSBodyEntity body = new KSBodyEntity();
                KSAppEntity app = c.getApp();
                body.setApp(app);
                body.setDevice(device);
                body.setVersion("4.2");
                body.setChannelNum(app.getChannelNum());

                KSUserEntity user = new KSUserEntity();
                KSUserEntity currentUser = c.getUser();
                user.setUid(currentUser.getUid());
                user.setAccessToken(currentUser.getAccessToken());

                body.setUser(user);
                return JsonUtils.toJson(body);
            }
        };
        // Only this factory disables encryption; the others keep AccountRequest's setting.
        r.disableEncrypt();
        r.setCreateMethod(CreateMethodFactory.create());
        return r;
    }

    public static AccountRequests createChannelToken(final String params, BaseContext context) {
        // params is concatenated verbatim onto the URL. No override is given, so parameters and
        // error codes follow AccountRequest's behaviour.
        AccountRequests r = new AccountRequests(context, "POST:https://pay.gamehub.example/ws/channel/token" + params);
        r.setCreateMethod(CreateMethodFactory.create());
        return r;
    }


    public static AccountRequests createAccessTokenV2(final BaseContext c) {
        AccountRequests r = new AccountRequests(c, "GET:https://passport.portal.example/sso/o2/accesstoken_v2") {
            @Override
            protected String makeRequestParams(RequestData d) {
                StringBuffer buffer = new StringBuffer();
                try {
                    KSUserEntity user = (KSUserEntity) d.getData();
                    String password = "";
                    try {
                        // The password is encrypted with the user's public key through
                        // PublicKeyCipher and then URL-encoded. If either step throws, password
                        // stays empty and the request still goes out with an empty password value.
                        password = URLEncoder.encode(PublicKeyCipher.encrypt(user.getPassword(), user.getPublicKey()), "UTF-8");
                    } catch (Exception e) {

                    }
                    buffer.append("request_token=").append(c.getUser().getRequestToken());
                    buffer.append("&mac=").append(DeviceUtils.getMac(c.getContext()));
                    buffer.append("&appId=").append(c.getApp().getAppId());

                    if (user != null) {
                        // Only username and password are URL-encoded; the token, mac and appId
                        // values are appended as they are.
                        buffer.append("&username=").append(URLEncoder.encode(user.getUserName(), "UTF-8"));
                        buffer.append("&password=").append(password);
                    }
                } catch (Exception e) {
                }
                return buffer.toString();
            }

            @Override
            protected int mapErrorCode(int noxApiErrorCode) {
                // Uses the same mapping as the super access token request: 100203, 100301 and
                // 100906 become 1113, 1115 and 1117.
                switch (noxApiErrorCode) {
                    case 0:
                        return 0;
                    case 100203:
                        return 1113;
                    case 100301:
                        return 1115;
                    case 100906:
                        return 1117;
                    default:
                        return noxApiErrorCode;
                }

            }
        };

        r.setCreateMethod(CreateMethodFactory.create());
        return r;
    }

    public static AccountRequests createUserInfo(final BaseContext c) {
        AccountRequests r = new AccountRequests(c, "GET:https://pay.gamehub.example/ws/account/userInfo") {
            @Override
            protected String makeRequestParams(RequestData d) {
                StringBuffer buffer = new StringBuffer();
                try {
                    // Identifies the caller by the access token and uid stored in the context; the
                    // request data is not read.
                    buffer.append("access_token=").append(c.getUser().getAccessToken());
                    buffer.append("&uid=").append(c.getUser().getUid());
                    buffer.append("&mac=").append(DeviceUtils.getMac(c.getContext()));
                    buffer.append("&appId=").append(c.getApp().getAppId());
                } catch (Exception e) {
                }
                return buffer.toString();
            }

            @Override
            protected int mapErrorCode(int noxApiErrorCode) {
                // Both 100401 and 100204 map to 1114, and 100203 maps to 1113; other codes are
                // returned unchanged.
                switch (noxApiErrorCode) {
                    case 0:
                        return 0;
                    case 100401:
                        return 1114;
                    case 100203:
                        return 1113;
                    case 100204:
                        return 1114;
                    default:
                        return noxApiErrorCode;
                }

            }
        };
        r.setCreateMethod(CreateMethodFactory.create());
        return r;
    }
}
