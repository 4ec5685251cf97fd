/*
 * Runs ApiRequest sends off the main thread and routes each response back to the main thread as a
 * success or failure call. Callbacks can therefore touch views directly.
 */
package com.telvovex.sdk.user.executor;

import android.os.Handler;
import android.os.Looper;

import com.telvovex.sdk.common.api.ApiRequest;
import com.telvovex.sdk.common.callback.LoaderCallback;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.response.LoaderResponse;

/**
 * Sends each request on its own thread and answers on the main thread: onSuccess for code 0,
 * onFailure otherwise.
 */
public class RequestExecutor {
    /**
     * Created lazily under the class lock; one instance serves every context.
     */
    private static RequestExecutor instance;

    public static synchronized RequestExecutor getInstance(BaseContext context) {
        if (instance == null) {
            instance = new RequestExecutor();
        }
        return instance;
    }

    public <Q, R> void execute(final ApiRequest<Q, R> request, final Q data, final LoaderCallback<R> callback) {
        // Starts a new thread per call, with no pool or queue, so requests run at the same time
        // and may answer in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // send blocks this worker thread. Its response must not be null, because deliver
                // reads its code on the main thread.
                deliver(request.send(data), callback);
            }
        }).start();
    }

    /**
     * Answers on the main thread: onSuccess for code 0, onFailure otherwise.
     */
    public static <R> void deliver(final LoaderResponse<R> response, final LoaderCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Any non-zero code, including a negative one, goes to onFailure.
                if (response.getCode() == 0) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(response);
                }
            }
        });
    }
}
