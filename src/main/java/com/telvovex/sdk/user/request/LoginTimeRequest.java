/*
 * Defines the login-time heartbeat request. create targets a POST endpoint and sets a create
 * method, and makeRequestParams serializes the request data, which must be a
 * KSUserHeartBeatEntity, into a JSON body.
 */
package com.telvovex.sdk.user.request;

import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.request.RequestData;
import com.telvovex.sdk.common.api.ApiRequest;
import com.telvovex.sdk.utils.CreateMethodFactory;
import com.telvovex.sdk.utils.JsonUtils;
import com.nox.client.entity.KSUserHeartBeatEntity;

public class LoginTimeRequest extends ApiRequest<KSUserHeartBeatEntity, KSUserHeartBeatEntity>{

    public LoginTimeRequest(BaseContext noxContext, String apiName) {
        super(noxContext, apiName);
    }

    /**
     * 向服务器上传在线状态
     */
    public static LoginTimeRequest create(BaseContext context) {
        LoginTimeRequest request = new LoginTimeRequest(context, "POST:https://pay.gamehub.example/ws/heartbeat/loginTime");
        request.setCreateMethod(CreateMethodFactory.create());
        return request;
    }

    @Override
    protected String makeRequestParams(RequestData d) {

        // Null data is passed straight to JsonUtils; data of any other type fails the cast with
        // ClassCastException.
        return JsonUtils.toJson((KSUserHeartBeatEntity) d.getData());
    }
}
