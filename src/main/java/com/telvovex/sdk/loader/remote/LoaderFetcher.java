/*
 * Sends one GET for the latest loader of the current app and channel, and passes the answer to a
 * LoaderCallback through RequestExecutor.
 */
package com.telvovex.sdk.loader.remote;

import com.telvovex.sdk.common.api.ApiRequest;
import com.telvovex.sdk.common.callback.LoaderCallback;
import com.telvovex.sdk.common.request.RequestData;
import com.telvovex.sdk.loader.LoaderContext;
import com.telvovex.sdk.user.executor.RequestExecutor;
import com.telvovex.sdk.utils.CreateMethodFactory;
import com.nox.client.entity.KSLoaderEntity;

/**
 * Asks the server for the newest plugin loader of this app (the first item of the answer).
 */
public class LoaderFetcher {
    private final LoaderContext loader;

    public LoaderFetcher(LoaderContext loader) {
        this.loader = loader;
    }

    public void fetch(LoaderCallback<KSLoaderEntity> callback) {
        // Declared as an anonymous subclass, so responseType reads KSLoaderEntity straight from
        // this declaration.
        ApiRequest<Object, KSLoaderEntity> request = new ApiRequest<Object, KSLoaderEntity>(loader, "GET:https://pay.gamehub.example/ws/loader/latest") {
            @Override
            protected String makeRequestParams(RequestData d) {
                // Needs an app reachable from the context; without one this throws inside send and
                // the callback gets 1002. Encryption stays on, so the query actually sent is the
                // single data= field.
                return "appId=" + noxContext.getApp().getAppId() + "&channel=" + noxContext.getApp().getChannelNum();
            }
        };
        request.setCreateMethod(CreateMethodFactory.create());
        // No request data is passed; the parameters come only from the context.
        RequestExecutor.getInstance(loader).execute(request, null, callback);
    }
}
