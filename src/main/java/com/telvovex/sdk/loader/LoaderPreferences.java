/*
 * Persists loader download state in SharedPreferences. One file per version, named
 * "LoaderUpgrade_" plus the version code, holds the download id, URL, MD5, status and file path. A
 * shared "LoaderUpgradeVersionList" file keeps the version list and the versionToUse, versionUsing
 * and versionUsed pointers. saveDownloadInfo writes a version's record and points versionToUse at
 * it. markDownloaded then completes that record and calls switchVersion, while isVersionValid and
 * checkDownloadedFile read a record to decide whether a download is needed.
 */
package com.telvovex.sdk.loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvovex.sdk.analytics.SensorsTracker;
import com.telvovex.sdk.common.callback.AsyncTaskCallback;
import com.telvovex.sdk.stats.StatsReporter;
import com.telvovex.sdk.utils.FileUtils;
import com.telvovex.sdk.utils.Logger;
import com.nox.client.entity.KSLoaderEntity;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

public class LoaderPreferences {

    private static final String TAG = LoaderPreferences.class.getName();
    private Context appContext;
    private LoaderContext loader;
    private SensorsTracker eventTracker;
    public LoaderPreferences(LoaderContext loader) {
        super();
        this.loader = loader;
        this.appContext = this.loader.getContext().getApplicationContext();
        this.eventTracker = SensorsTracker.getInstance(loader.getContext());
    }

    /**
     * Versions are stored as strings in a TreeSet, so they are ordered as text: "1000" sorts
     * before "430".
     */
    private void addVersionToList(int version) { String strVersion = String.valueOf(version);
        Set<String> versions = this.getVersionList();
        if (versions == null) {
            versions = new TreeSet<String>();
        } else {
            // a copy: the set the preferences hand out must not be changed
            versions = new TreeSet<String>(versions);
        }
        if (!versions.contains(strVersion)) {
            versions.add(strVersion);
        }
        this.saveVersionList(versions);
    }

    /**
     * Returns null rather than an empty set when nothing has been saved yet.
     */
    public Set<String> getVersionList(){
        SharedPreferences prefs = appContext.getSharedPreferences("LoaderUpgradeVersionList", Context.MODE_PRIVATE);
        return prefs.getStringSet("versionList", null);
    }

    public void setUsingVersion(int version){
        Logger.log("nox_loading","set using version:"+version);
        SharedPreferences prefs = appContext.getSharedPreferences("LoaderUpgradeVersionList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("versionUsing", version);
        editor.apply();
    }

    /**
     * Wipes every key in the record of the current versionToUse, then passes its download id to
     * the callback only if the id is positive. With no versionToUse recorded, currentPrefsName
     * throws, the exception is logged and swallowed, and the callback is not called.
     */
    public void clearDownloadId(final AsyncTaskCallback<Long, Void> cb){
        try {
            SharedPreferences dpref = appContext.getSharedPreferences(currentPrefsName(), Context.MODE_PRIVATE);
            long downloadId = dpref.getLong("downloadId", 0);
            SharedPreferences.Editor editor = dpref.edit();
            editor.clear();
            editor.apply();
            if (downloadId > 0) {
                cb.call(downloadId);
            }
        } catch (Exception e) {
            Logger.log(TAG, e.getLocalizedMessage());
        }
    }

    public void saveDownloadInfo(KSLoaderEntity info, long id){
        Logger.log(TAG, "save download"+info.toString());
        int version = info.getVersionCode();
        SharedPreferences dpref = appContext.getSharedPreferences(prefsNameFor(version), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = dpref.edit();
        // An id of 0 or less is recorded as downloadManager=false, which lets checkDownloadedFile
        // skip its download-id requirement.
        if(id > 0){
            editor.putLong("downloadId", id);
            editor.putBoolean("downloadManager", true);
        }else{
            editor.putBoolean("downloadManager", false);
        }

        editor.putString("upgradeUrl", info.getApkUpgradeUrl());
        editor.putString("md5", info.getApkFileMd5());
        editor.putInt("versionCode", info.getVersionCode());
        // Status 3103 with finished=false marks the record as started but not complete;
        // markDownloaded later turns these into 3102 and true.
        editor.putInt("status", 3103);
        editor.putBoolean("finished", false);
        editor.apply();
        this.setVersionToUse(version);
    }

    /**
     * Depends on saveDownloadInfo having set versionToUse; otherwise currentPrefsName throws, the
     * stack trace is printed, and no status update, version switch or report happens.
     */
    public void markDownloaded(String path){
        try {
            SharedPreferences dpref = appContext.getSharedPreferences(currentPrefsName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = dpref.edit();
            editor.putInt("status", 3102);
            editor.putString("filePath", path);
            editor.putBoolean("finished", true);
            editor.apply();
            // The 420 is only the default printed when the record has no versionCode.
            Logger.log("nox_loading","download version code :"+dpref.getInt("versionCode", 420));
            this.switchVersion();
            StatsReporter.getInstance(loader).report("82");
            eventTracker.track("loader","downloaded");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveVersionList(Set<String> versionList){
        SharedPreferences prefs = appContext.getSharedPreferences("LoaderUpgradeVersionList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet("versionList", versionList);
        editor.apply();
    }


    /**
     * True only when the record is finished, has a non-empty file path, holds a non-empty MD5
     * equal to the server MD5, and has the same version; the file on disk is not checked here.
     */
    public boolean isVersionValid(String serverMd5,int serverVersion){

        SharedPreferences pref = appContext.getSharedPreferences(prefsNameFor(serverVersion), Context.MODE_PRIVATE);
        boolean isFinished = pref.getBoolean("finished", false);
        String filePath = pref.getString("filePath", null);

        Logger.log(TAG,"filePath="+filePath);
        Logger.log(TAG,"finished="+isFinished);

        //首先判断filePath不为空；finished为true
        if(isFinished && filePath != null && filePath.equals("")==false) {
            int storedVersion = pref.getInt("versionCode", 0);
            String md5 = pref.getString("md5", "");

            Logger.log(TAG,"storage version="+storedVersion);
            Logger.log(TAG,"server version="+serverVersion);
            Logger.log(TAG,"md5="+md5);
            Logger.log(TAG,"serverMd5="+serverMd5);
            //再判断 versionCode；md5相同
            if(md5.equals("")==false && serverMd5.equals(md5) && serverVersion == storedVersion){
                Logger.log(TAG,"Version "+serverVersion+" Check Success");
                return true;
            }
        }
        Logger.log(TAG,"Version "+serverVersion+" Check Fail");
        return false;
    }



    /**
     * Defaults to 420 when no version has been switched in yet.
     */
    public int getUsingVersion(){
        SharedPreferences prefs = appContext.getSharedPreferences("LoaderUpgradeVersionList", Context.MODE_PRIVATE);
        return prefs.getInt("versionUsing",420);
    }

    /**
     * The checks run in order and the first miss returns 3104, while passing all of them returns
     * 3102. For a version never saved, downloadManager defaults to true and downloadId to 0, so
     * the first check already fails with 3104.
     */
    public int checkDownloadedFile(String md5, int version){
        SharedPreferences dpref = appContext.getSharedPreferences(prefsNameFor(version), Context.MODE_PRIVATE);
        long downloadId = dpref.getLong("downloadId", 0);
        boolean finished = dpref.getBoolean("finished", false);
        int versionCode = dpref.getInt("versionCode", 0);
        String filePath = dpref.getString("filePath", null);
        boolean useDownloadManager = dpref.getBoolean("downloadManager", true);

        if(useDownloadManager && downloadId <= 0){
            Logger.log(TAG,"check fail for download manager id empty");
            return 3104;
        }

        if(version != versionCode) {
            Logger.log(TAG,"check fail for version code not match");
            return 3104;
        }
        if(filePath== null || filePath.equals("")){
            Logger.log(TAG,"check fail for cache file path not exist");
            return 3104;
        }
        File file = new File(filePath);
        if(!file.exists()){
            Logger.log(TAG,"check fail for file not exist");
            return 3104;
        }
        String localMd5 = FileUtils.getFileMd5(file);

        if(!finished || !localMd5.equals(md5)){
            Logger.log(TAG,"check fail for md5 match");
            return 3104;
        }

        return 3102;
    }


    /**
     * Also adds the version to the version list, so every saved download appears there.
     */
    public void setVersionToUse(int version){
        Logger.log("nox_loading","set to use version:"+version);
        SharedPreferences prefs = appContext.getSharedPreferences("LoaderUpgradeVersionList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("versionToUse", version);
        editor.apply();
        this.addVersionToList(version);
    }

    public int getVersionToUse(){
        SharedPreferences prefs = appContext.getSharedPreferences("LoaderUpgradeVersionList", Context.MODE_PRIVATE);
        return prefs.getInt("versionToUse",0);
    }

    public void setUsedVersion(int version){
        Logger.log("nox_loading","set used version:"+version);
        SharedPreferences prefs = appContext.getSharedPreferences("LoaderUpgradeVersionList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("versionUsed", version);
        editor.apply();
    }

    /**
     * Throws when versionToUse is 0 or less, and 0 is its default, so callers must catch; for
     * versionToUse 500 it returns "LoaderUpgrade_500".
     */
    public String currentPrefsName() throws Exception {
        int version = getVersionToUse();
        if(version<=0){
            throw new Exception("No ToUse Version Record");
        }
        return "LoaderUpgrade_"+version;
    }

    public String prefsNameFor(int version){
        return "LoaderUpgrade_"+version;
    }

    /**
     * For example, with versionUsing 420 and versionToUse 500 this leaves versionUsed 420 and
     * versionUsing 500; versionToUse itself is unchanged.
     */
    public void switchVersion(){
        int version = getVersionToUse();
        setUsedVersion(getUsingVersion());
        setUsingVersion(version);
    }
}
