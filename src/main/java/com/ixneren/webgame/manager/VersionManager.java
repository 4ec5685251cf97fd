/*
 * Asks the server whether a newer build of the app package exists and keeps the last successful
 * answer in newVersionInfo. The single instance is created on the first getInstance call and keeps
 * the context from that call; contexts passed later are ignored. checkUpdate runs asynchronously,
 * so newVersionInfo stays null until a first successful response arrives.
 */
package com.ixneren.webgame.manager;

import android.content.Context;

import com.ixneren.webgame.api.BookApi;
import com.ixneren.webgame.api.BookApiModule;
import com.ixneren.webgame.listener.CheckUpdateListener;
import com.ixneren.webgame.model.CheckVersionResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VersionManager {

    private Context mContext;
    private static VersionManager instance;

    public CheckVersionResult newVersionInfo;

    private VersionManager(Context context) {
        this.mContext = context;
    }

    public static synchronized VersionManager getInstance(Context context) {
        if(instance == null)
            instance = new VersionManager(context);
        return instance;
    }

    public void checkUpdate(final CheckUpdateListener listener) {

        BookApi.getInstance(BookApiModule.provideOkHttpClient()).checkAppUpdate("com.ixneren.webgame", 5).enqueue(new Callback<CheckVersionResult>() {
            @Override
            public void onResponse(Call<CheckVersionResult> call, Response<CheckVersionResult> response) {
                // The listener is called before newVersionInfo is assigned, so code inside
                // onVersionCheck that reads the field still sees the previous result.
                if (response.isSuccessful()){
                    listener.onVersionCheck(response.body());
                    newVersionInfo = response.body();
                }
            }

            @Override
            public void onFailure(Call<CheckVersionResult> call, Throwable t) {

            }
        });
    }
}
