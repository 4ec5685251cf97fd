/*
 * Base request type for account endpoints whose answer data is a KSUserEntity. The request data
 * goes out as a JSON string unless a subclass or anonymous class builds its own parameters.
 */
package com.telvovex.sdk.user.request;

import com.telvovex.sdk.common.api.ApiRequest;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.request.RequestData;
import com.telvovex.sdk.utils.JsonUtils;
import com.nox.client.entity.KSUserEntity;

/**
 * An account endpoint; its answer's data is a user.
 */
public class AccountRequest extends ApiRequest<Object, KSUserEntity> {

    public AccountRequest(BaseContext noxContext, String apiName) {
        super(noxContext, apiName);
    }

    /**
     * Unless overridden, the data goes out as JSON, or nothing when there is no data.
     */
    @Override
    protected String makeRequestParams(RequestData d) {
        // For example, null data yields an empty parameter string rather than the text "null".
        return d.getData() == null ? "" : JsonUtils.toJson(d.getData());
    }
}
