/*
 * Mutable description of one download: the caller fills it in before DownloadContext.download, and
 * a successful download completes it with an id and a path.
 */
package com.telvovex.sdk.common.download.model;

/**
 * One file to download to dirName/fileName under the app's files folder. After the download it
 * holds its id and the file's path.
 */
public class DownloadRequest {
    private String url;
    private String dirName;
    private String fileName;
    /**
     * Expected digest, compared case-insensitively with the file's MD5 only when verifyMd5 is
     * true.
     */
    private String md5;
    /**
     * Defaults to false, so no check runs unless one is asked for.
     */
    private boolean verifyMd5;
    /**
     * Stays 0 until a download succeeds; it is the handle that DownloadContext.removeDownload
     * takes.
     */
    private long downloadId;
    /**
     * Absolute path of the written file; null until a download succeeds.
     */
    private String filePath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isVerifyMd5() {
        return verifyMd5;
    }

    public void setVerifyMd5(boolean verifyMd5) {
        this.verifyMd5 = verifyMd5;
    }

    /** Not used by this downloader. */
    public void setShowNotification(boolean showNotification) {
    }

    /** Not used by this downloader. */
    public void setVisibleInDownloadsUi(boolean visibleInDownloadsUi) {
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
