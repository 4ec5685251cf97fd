/*
 * Asks a server for the newest loader package, decides whether it must be downloaded, and
 * downloads it through the shared download service while recording progress in LoaderPreferences.
 * fetchLoaderInfo takes the first entry of the server list. It rejects that entry with 3105 for a
 * wrong load type, a version of 420 or lower, or an already valid record, and gives 3101 when the
 * URL or version is missing. Otherwise downloadLoader checks the cache, clears the previous
 * download record and starts an MD5-verified download whose success marks the version downloaded.
 * Every path calls the listener once.
 */
package com.telvovex.sdk.loader;

import android.content.Context;

import com.telvovex.sdk.service.ServiceLocator;
import com.telvovex.sdk.loader.listener.LoaderFinishListener;
import com.telvovex.sdk.loader.remote.LoaderFetcher;
import com.telvovex.sdk.common.callback.AsyncTaskCallback;
import com.telvovex.sdk.common.callback.LoaderCallback;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.download.DownloadContext;
import com.telvovex.sdk.common.download.model.DownloadRequest;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.response.LoaderResponse;
import com.telvovex.sdk.utils.Logger;
import com.nox.client.entity.KSLoaderEntity;

import java.util.List;

public class LoaderContext extends BaseContext {

    private static final String TAG = LoaderContext.class.getName();

    private LoaderFetcher loaderFetcher;
    private LoaderPreferences cacheStore;
    /**
     * Looked up from ServiceLocator under "download_context" in the constructor; both new
     * downloads and the removal of earlier ones go through it.
     */
    private DownloadContext downloadContext;

    /**
     * Delegates to LoaderPreferences.checkDownloadedFile, which returns 3102 only when the
     * recorded file for this version exists and its MD5 matches; otherwise it returns 3104.
     */
    public int checkCachedVersion(KSLoaderEntity loader){
        String md5 = loader.getApkFileMd5();
        int version = loader.getVersionCode();
        return cacheStore.checkDownloadedFile(md5, version);
    }

    public LoaderContext(BaseContext parent, Context context) {
        super(parent, context);
        this.loaderFetcher = new LoaderFetcher(this);
        this.cacheStore = new LoaderPreferences(this);
        this.downloadContext = (DownloadContext) ServiceLocator.getService("download_context");
    }

    /**
     * Fire-and-forget refresh: the listener ignores the outcome, and beforeLogin is false, so the
     * load type is never checked.
     */
    public void fetchLoader(){
        fetchLoaderInfo(false,new LoaderFinishListener(){
            @Override
            public void finish(Result<KSLoaderEntity> result) {
                //不进行任何处理
            }
        });
    }

    public void fetchLoaderInfo(final boolean beforeLogin, final LoaderFinishListener listener){
        loaderFetcher.fetch(new LoaderCallback<KSLoaderEntity>(){
            @Override
            public void onSuccess(LoaderResponse<KSLoaderEntity> response) {
                if (response.getCode() == 0) {
                    List<KSLoaderEntity> loaders = response.getData();
                    // An empty or missing list is treated like a failed request and reported as
                    // 3106.
                    if (loaders == null || loaders.isEmpty()) {
                        onFailure(response);
                        return;
                    }
                    //服务器响应的最新加载器
                    KSLoaderEntity loader = loaders.get(0);
                    /*
                    * 如果要求是login前加载
                    * 而现在加载是非login前加载
                    * 则不能继续
                    * */


                    Result<KSLoaderEntity> result = null;

                    // A null load type passes this check; only a non-null type that differs from
                    // LOAD_TYPE_BEFORE_LOGIN is rejected, and only when beforeLogin is true.
                    if (beforeLogin && loader.getLoadType() != null && loader.getLoadType().intValue() != KSLoaderEntity .LOAD_TYPE_BEFORE_LOGIN.intValue()) {
                        result = new Result<KSLoaderEntity>(3105);
                    } else if(loader == null || loader.getApkUpgradeUrl() == null || loader.getVersionCode() == null){
                        result = new Result<KSLoaderEntity>(3101);
                    } else {
                        int version = loader.getVersionCode();

                        // For example, a server version of 420 yields 3105, while 421 goes on to
                        // the cache check.
                        if(version<=420){
                            Logger.log("nox_loading","server version is "+version+" smaller than local 420, ignore");
                            result = new Result<KSLoaderEntity>(3105);
                        }else{
                            String md5 = loader.getApkFileMd5();
                            // isVersionValid compares only the stored record; the file itself is
                            // verified later in checkCachedVersion.
                            if(!cacheStore.isVersionValid(md5,version)){
                                // The download reports to the listener itself, so this path
                                // returns without calling finish here.
                                downloadLoader(loader, false, listener);
                                return;
                            }else{
                                Logger.log("nox_loading","md5 is same to local, ignore");
                                result = new Result<KSLoaderEntity>(3105);
                            }
                        }
                    }
                    listener.finish(result);
                } else {
                    onFailure(response);
                }
            }
            @Override
            public void onFailure(LoaderResponse<KSLoaderEntity> response) {
            Logger.log("NoxLoaderContext", "Loader Fail");
                Result<KSLoaderEntity> result = new Result<KSLoaderEntity>(3106);
                result.setMessage(response.getMessage());
                listener.finish(result);
            }
        });
    }
    /*
    * 下载更新包
    * */
    public boolean downloadLoader(final KSLoaderEntity loader, boolean silentDownload, final LoaderFinishListener listener){
        // A 3102 here means the file is already on disk and verified, so the listener gets 3102
        // with no new download and the method returns true.
        int checkResult = checkCachedVersion(loader);
        if(checkResult == 3102){
            Logger.log(TAG,"plugin apk is already downloaded");
            Logger.log("NoxLoaderContext", "Loader Fail");
            listener.finish(new Result<KSLoaderEntity>(3102));
            return true;
        }else{
            // Removes the download recorded under the current versionToUse, when its id is
            // positive, before a new one is queued.
            cacheStore.clearDownloadId(new AsyncTaskCallback<Long, Void>() {
                @Override
                public Void call(Long... params) {
                    if(params.length > 0){
                        downloadContext.removeDownload(params[0]);
                    }
                    return null;
                }
            });
        }
        final DownloadRequest request = new DownloadRequest();
        request.setShowNotification(false);
        request.setVerifyMd5(true);
        request.setVisibleInDownloadsUi(false);
        request.setUrl(loader.getApkUpgradeUrl());
        request.setDirName("nox_assets");
        request.setFileName("NoxPayAssets");
        /*
        * 下载 更新包 的 MD5
        * */
        request.setMd5(loader.getApkFileMd5());
        downloadContext.download(request, silentDownload, new LoaderCallback<DownloadRequest>(){
            @Override
            public void onSuccess(LoaderResponse<DownloadRequest> response) {
                if(response.getCode() == 0){
                    Logger.log(TAG,"download success");
                    List<DownloadRequest> requests = response.getData();
                    if(requests == null || requests.isEmpty()){
                        onFailure(response);
                    }else{
                        /*
                        * 保存下载状态
                        * */
                        cacheStore.saveDownloadInfo(loader, request.getDownloadId());
                        /*完成状态*/
                        cacheStore.markDownloaded(requests.get(0).getFilePath());
                        listener.finish(new Result<KSLoaderEntity>(3102));
                    }
                }else{
                    onFailure(response);
                }
            }

            @Override
            public void onFailure(LoaderResponse<DownloadRequest> response) {
                Logger.log(TAG,"download fail");
                listener.finish(new Result<KSLoaderEntity>(3106));
            }
        });
        // False means the result arrives later through the listener: 3102 on success or 3106 on
        // failure.
        return false;
    }
}
