/*
 * Reports the user's online state from a bound Android service by sending a heartbeat request
 * every ten minutes on a background thread. Binding runs onBind, which reads the heartbeat entity
 * from the intent and builds a HeartBeatThread but does not start it. ServiceConnectionImpl then
 * calls startReporting, which stores the context and listener and starts that thread. The thread
 * sets requestPending, sleeps 600000 ms, sends a LoginTimeRequest through RequestExecutor, and
 * starts its next cycle only after the loader callback clears requestPending; the loop ends when
 * onDestroy clears running or requestStop sets stopRequested.
 */
package com.telvovex.sdk.user.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.telvovex.sdk.common.callback.LoaderCallback;
import com.telvovex.sdk.common.callback.ResultCallback;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.response.LoaderResponse;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.executor.RequestExecutor;
import com.telvovex.sdk.user.request.LoginTimeRequest;
import com.nox.client.entity.KSUserHeartBeatEntity;

/**
 * <p>User Online Report Service</p>
 * <p>Description:用户在线服务   每隔一段时间上传用户的在线状态</p>
 */
public class UserOnlineReportService extends Service {

    /**
     * Static, so requestStop affects every instance; startReporting resets it to false.
     */
    public static volatile boolean stopRequested = false;
    // binder
    private final IBinder binder = new LocalBinder();
    private UserContext userContext;

    private HeartBeatThread reportThread;
    private volatile boolean running = true;
    /**
     * Set by the thread before each sleep and cleared in both loader callbacks, so at most one
     * heartbeat is in flight at a time.
     */
    private volatile boolean requestPending = false;

    private ResultCallback<KSUserHeartBeatEntity> heartBeatListener;

    /**
     * 停止上报流程
     */
    public static void requestStop() {
        stopRequested = true;
    }

    /**
     * Must follow onBind, which creates reportThread. A second call on the same thread throws
     * IllegalThreadStateException, since a Thread can be started only once.
     */
    public void startReporting(UserContext userContext, ResultCallback<KSUserHeartBeatEntity> listener) {
        this.userContext = userContext;
        this.heartBeatListener = listener;
        stopRequested = false;
        running = true;
        reportThread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {

        // 只取了userHeartBeatEntity（用户在线数据实体类对象）属性
        KSUserHeartBeatEntity userHeartBeatEntity = (KSUserHeartBeatEntity) intent.getSerializableExtra("userHeartBeatEntity");

        LoaderCallback<KSUserHeartBeatEntity> listener = new LoaderCallback<KSUserHeartBeatEntity>() {
            @Override
            public void onSuccess(LoaderResponse<KSUserHeartBeatEntity> response) {
                // Success reports code 0 only; the response data is not forwarded.
                Result<KSUserHeartBeatEntity> result = new Result<KSUserHeartBeatEntity>(0);
                if (heartBeatListener != null) {
                    heartBeatListener.onSuccess(result);
                }
                requestPending = false;
            }

            @Override
            public void onFailure(LoaderResponse<KSUserHeartBeatEntity> response) {
                Result<KSUserHeartBeatEntity> result = new Result<KSUserHeartBeatEntity>(response.getCode(), response.getMessage());
                if (heartBeatListener != null) {
                    heartBeatListener.onFailure(result);
                }
                // Clearing the flag after notifying lets the thread begin its next ten-minute
                // sleep.
                requestPending = false;
            }
        };// end listener

        // 创建线程

        reportThread = new HeartBeatThread(userHeartBeatEntity, listener);
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // running = false ends the loop at its next check. cancel() wakes a thread that is still
        // sleeping, and it returns without sending.
        running = false;
        reportThread.cancel();
        reportThread = null;
    }

    /**
     * Lets an in-process client reach the service instance through the binder that onBind returns.
     */
    public class LocalBinder extends Binder {
        public UserOnlineReportService getService() {
            return UserOnlineReportService.this;
        }
    }

    public class HeartBeatThread extends Thread {
        private KSUserHeartBeatEntity heartBeat;
        private LoaderCallback<KSUserHeartBeatEntity> listener;
        private volatile boolean cancelled = false;

        public HeartBeatThread(KSUserHeartBeatEntity heartBeat, LoaderCallback<KSUserHeartBeatEntity> listener) {
            this.heartBeat = heartBeat;
            this.listener = listener;
        }

        public void cancel() {
            cancelled = true;
            interrupt();
        }

        @Override
        public void run() {
            while (running && !stopRequested) {
                if (heartBeat != null && !requestPending) {
                    requestPending = true;
                    try {
                        // 600000 ms is ten minutes, so the first heartbeat goes out only after one
                        // full interval.
                        Thread.sleep(600000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // An interrupt from cancel ends the thread here, while an interrupt from
                    // elsewhere cuts the sleep short and sends at once. After requestStop, a
                    // thread that is already asleep still sends one more request before the loop
                    // checks the flag again.
                    if (cancelled) {
                        return;
                    }

                    LoginTimeRequest request = LoginTimeRequest.create(userContext);
                    RequestExecutor.getInstance(userContext).execute(request, heartBeat, listener);
                }
            }
        }
    }

    public static class ServiceConnectionImpl implements ServiceConnection {

        UserContext userContext;
        ResultCallback<KSUserHeartBeatEntity> listener;

        public ServiceConnectionImpl(UserContext userContext, ResultCallback<KSUserHeartBeatEntity> listener) {
            this.userContext = userContext;
            this.listener = listener;
        }

        /**
         * The cast to LocalBinder works only for this service bound in the same process. It then
         * starts reporting with the context and listener given at construction.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((UserOnlineReportService.LocalBinder) service).getService().startReporting(userContext, listener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
