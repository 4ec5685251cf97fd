/*
 * Empties the app's internal and external cache directories recursively while keeping the
 * directories themselves.
 */
package com.ixneren.webgame.util;

import android.content.Context;

import java.io.File;

public class DataCacheManager {

    /**
     * 清除内部和外部缓存目录里的全部文件
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static void deleteDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children go first because File.delete fails on a directory that is not empty.
            deleteDir(file);
            file.delete();
        }
    }
}
