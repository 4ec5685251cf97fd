/*
 * Keeps the app entity, the current user and the device's saved user list, and runs account
 * requests through RequestExecutor. Each request is wrapped in a Relay. On success, the Relay
 * first updates the current user where needed, then hands a Result to the caller's callback on the
 * main thread. Successful logins go through setLoggedIn, which rewrites the saved list in shared
 * preferences and swaps the current user. The screens reach this object through ServiceLocator
 * under "user_context" and park an undelivered login result in it.
 */
package com.telvovex.sdk.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.telvovex.sdk.common.api.ApiRequest;
import com.telvovex.sdk.common.callback.Callback;
import com.telvovex.sdk.common.callback.LoaderCallback;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.request.RequestData;
import com.telvovex.sdk.common.response.LoaderResponse;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.user.callback.CheckCallback;
import com.telvovex.sdk.user.callback.GuestCallback;
import com.telvovex.sdk.user.callback.HeartBeatCallback;
import com.telvovex.sdk.user.callback.LocalUserListCallback;
import com.telvovex.sdk.user.callback.LoginCallback;
import com.telvovex.sdk.user.callback.UserInfoCallback;
import com.telvovex.sdk.user.executor.RequestExecutor;
import com.telvovex.sdk.user.request.AccountRequest;
import com.telvovex.sdk.user.request.AccountRequests;
import com.telvovex.sdk.user.request.LoginTimeRequest;
import com.telvovex.sdk.utils.CreateMethodFactory;
import com.telvovex.sdk.utils.DeviceUtils;
import com.telvovex.sdk.utils.JsonUtils;
import com.nox.client.entity.KSAppEntity;
import com.nox.client.entity.KSUserCheckEntity;
import com.nox.client.entity.KSUserEntity;
import com.nox.client.entity.KSUserHeartBeatEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app and the current user, and the account calls. The current user is never null: before
 * any login it holds only the request token and public key from login init. Users who logged in
 * are saved on this device, newest first (without password, request token or public key).
 */
public class UserContext extends BaseContext {
    /**
     * Name of the private preferences file; the list itself is stored as JSON under the key
     * "users".
     */
    private static final String PREFS = "nox_users";

    /**
     * Null until setApp is called; checkUser reads the app id from it.
     */
    private KSAppEntity app;
    /**
     * Starts as an empty entity and is replaced on each successful login; it is never set to null.
     */
    private KSUserEntity user = new KSUserEntity();
    private Result<KSUserEntity> pendingResult;

    public UserContext(BaseContext parent, Context context) {
        super(parent, context);
    }

    @Override
    public KSUserEntity getUser() {
        return user;
    }

    @Override
    public KSAppEntity getApp() {
        return app;
    }

    public void setApp(KSAppEntity app) {
        this.app = app;
    }

    /**
     * The login result the game has not been handed yet (set by LoginCompleter).
     */
    public Result<KSUserEntity> getPendingResult() {
        return pendingResult;
    }

    public void setPendingResult(Result<KSUserEntity> pendingResult) {
        this.pendingResult = pendingResult;
    }

    /**
     * Refreshes the current user's name and mobile; with nobody logged in there is nothing to
     * fetch and the answer is 0 at once.
     */
    public void fetchUserInfo(UserInfoCallback callback) {
        // A null access token means no one is logged in. The current user is then answered with
        // code 0 and no request, and the callback runs synchronously, unlike on the request path.
        if (user.getAccessToken() == null) {
            Result<KSUserEntity> result = new Result<KSUserEntity>(0);
            result.setData(user);
            callback.finish(result);
            return;
        }
        // No request data is passed; the request built by createUserInfo carries what it needs.
        RequestExecutor.getInstance(this).execute(AccountRequests.createUserInfo(this), null, new Relay<KSUserEntity>(callback) {
            @Override
            void success(KSUserEntity info) {
                // Only name and mobile are copied onto the current user, so its tokens and keys
                // stay. The callback still gets the server's own entity list.
                user.setUserName(info.getUserName());
                user.setMobile(info.getMobile());
            }
        });
    }

    /**
     * Name and password login (accesstoken_v2); the password is encrypted with the public key
     * from login init.
     */
    public void login(KSUserEntity input, LoginCallback callback) {
        // The caller's entity is changed in place to carry the session's public key into the
        // request.
        input.setPublicKey(user.getPublicKey());
        RequestExecutor.getInstance(this).execute(AccountRequests.createAccessTokenV2(this), input, new Relay<KSUserEntity>(callback) {
            @Override
            void success(KSUserEntity loggedIn) {
                setLoggedIn(loggedIn);
            }
        });
    }

    /**
     * Logs the newest saved user in again without a password (accesstoken_super_sdk).
     */
    public void autoLogin(LoginCallback callback) {
        // The newest saved user is the request data. With no saved user that data is null;
        // NoxActivity starts auto-login only when a saved user exists.
        RequestExecutor.getInstance(this).execute(AccountRequests.createSuperAccessToken(this), getLoginInfo(), new Relay<KSUserEntity>(callback) {
            @Override
            void success(KSUserEntity loggedIn) {
                setLoggedIn(loggedIn);
            }
        });
    }

    /**
     * Asks the server for a new guest account for this device; the answer holds its name and
     * password.
     */
    public void createGuest(GuestCallback callback) {
        // The device description becomes the request body, sent as JSON by AccountRequest.
        AccountRequest request = new AccountRequest(this, "POST:https://pay.gamehub.example/ws/account/guest");
        request.setCreateMethod(CreateMethodFactory.create());
        // The guest account is neither saved nor made current here; the plain Relay only forwards
        // the answer.
        RequestExecutor.getInstance(this).execute(request, DeviceUtils.getDevice(getContext()), new Relay<KSUserEntity>(callback));
    }

    /**
     * The users saved on this device, answered on the main thread after the caller returns.
     */
    public void queryLocalUserList(final LocalUserListCallback callback) {
        // Posting to the main looper makes the answer asynchronous even though the list comes from
        // local preferences. Each call reads and parses storage again.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Result<KSUserEntity> result = new Result<KSUserEntity>(0);
                result.setDataList(loadUsers());
                callback.finish(result);
            }
        });
    }

    /**
     * The newest saved user, or null.
     */
    public KSUserEntity getLoginInfo() {
        // Reads storage on every call, so the answer always reflects the last setLoggedIn.
        List<KSUserEntity> users = loadUsers();
        return users.isEmpty() ? null : users.get(0);
    }

    public void checkUser(CheckCallback callback) {
        // Built inline because the check answer is a KSUserCheckEntity, not a user. setApp must
        // have run before the parameters are built, since they read the app id.
        ApiRequest<Object, KSUserCheckEntity> request = new ApiRequest<Object, KSUserCheckEntity>(this, "GET:https://pay.gamehub.example/ws/account/check") {
            @Override
            protected String makeRequestParams(RequestData d) {
                return "access_token=" + user.getAccessToken() + "&uid=" + user.getUid() + "&appId=" + app.getAppId();
            }
        };
        request.setCreateMethod(CreateMethodFactory.create());
        RequestExecutor.getInstance(this).execute(request, null, new Relay<KSUserCheckEntity>(callback));
    }

    public void heartBeat(KSUserHeartBeatEntity entity, HeartBeatCallback callback) {
        // The caller's heartbeat entity is the request data, and the answer is forwarded
        // unchanged.
        RequestExecutor.getInstance(this).execute(LoginTimeRequest.create(this), entity, new Relay<KSUserHeartBeatEntity>(callback));
    }

    private List<KSUserEntity> loadUsers() {
        // With no stored list, or JSON that parses to null, the method answers a fresh empty list,
        // so callers can always add to it.
        String json = prefs().getString("users", null);
        List<KSUserEntity> users = json == null ? null : JsonUtils.<List<KSUserEntity>>fromJson(json, new TypeToken<List<KSUserEntity>>() {
        }.getType());
        return users != null ? users : new ArrayList<KSUserEntity>();
    }

    /**
     * Saves the user first in the device list, then makes it the current user, keeping the
     * session's request token and public key.
     */
    private void setLoggedIn(KSUserEntity loggedIn) {
        // Removing every entry with the same uid before inserting at index 0 keeps one entry per
        // account, newest first. For example, saved [B, A, C] and a new login of A give [A, B, C].
        List<KSUserEntity> users = loadUsers();
        for (Iterator<KSUserEntity> it = users.iterator(); it.hasNext(); ) {
            if (it.next().getUid().equals(loggedIn.getUid())) {
                it.remove();
            }
        }
        users.add(0, loggedIn);
        // Written before the session values are copied onto the entity below, so those copies are
        // not part of what is stored. apply updates the in-memory preferences at once and writes
        // to disk in the background.
        prefs().edit().putString("users", JsonUtils.toJson(users)).apply();
        // The server's entity replaces the current user, so the request token and public key from
        // login init are carried over; without this, later requests would lose them.
        loggedIn.setRequestToken(user.getRequestToken());
        loggedIn.setPublicKey(user.getPublicKey());
        user = loggedIn;
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Hands a server answer on as a Result (code, message, detail, data); on success, with data,
     * success runs first.
     */
    private static class Relay<T> implements LoaderCallback<T> {
        private final Callback<T> callback;

        Relay(Callback<T> callback) {
            this.callback = callback;
        }

        /**
         * A hook for subclasses, called with the first data item before the caller is answered; it
         * does nothing by default.
         */
        void success(T data) {
        }

        @Override
        public void onSuccess(LoaderResponse<T> response) {
            // A null or empty data list skips the hook, but the caller is still answered with the
            // code.
            if (response.getData() != null && !response.getData().isEmpty()) {
                success(response.getData().get(0));
            }
            deliver(response);
        }

        @Override
        public void onFailure(LoaderResponse<T> response) {
            // Failures never touch the user context; only the Result is forwarded.
            deliver(response);
        }

        private void deliver(LoaderResponse<T> response) {
            // The whole data list, possibly null, is passed on along with the code, message and
            // detail.
            Result<T> result = new Result<T>(response.getCode(), response.getMessage());
            result.setDetailMessage(response.getDetail());
            result.setDataList(response.getData());
            callback.finish(result);
        }
    }
}
