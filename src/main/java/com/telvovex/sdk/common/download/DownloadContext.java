/*
 * Runs each download on a new thread, streams the URL's body into a file under the app's files
 * folder, optionally checks its MD5, and reports the outcome through RequestExecutor.deliver. Each
 * successful download gets a process-wide unique id and is remembered in this instance's map,
 * which removeDownload later uses to delete the file. The worker thread changes the request object
 * before the response is delivered.
 */
package com.telvovex.sdk.common.download;

import android.content.Context;

import com.telvovex.sdk.common.callback.LoaderCallback;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.download.model.DownloadRequest;
import com.telvovex.sdk.common.response.LoaderResponse;
import com.telvovex.sdk.error.codes.ErrorCodes;
import com.telvovex.sdk.user.executor.RequestExecutor;
import com.telvovex.sdk.utils.FileUtils;
import com.telvovex.sdk.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads files over HTTP on a worker thread and answers on the main thread with the request,
 * which then holds its id and file path: code 0, 3104 when the MD5 asked for doesn't match (the
 * file is deleted), 1002 on a network error.
 */
public class DownloadContext extends BaseContext {
    /**
     * Shared by all instances and seeded with the start time, so ids from different
     * DownloadContexts in one process never collide; the first id is that time plus one.
     */
    private static long nextId = System.currentTimeMillis();
    /**
     * Files of successful downloads by id; it has its own lock because worker threads write to it
     * while callers remove from it.
     */
    private final Map<Long, File> downloads = new HashMap<Long, File>();

    public DownloadContext(BaseContext parent, Context context) {
        super(parent, context);
    }

    /**
     * silentDownload makes no difference here: no download shows anything.
     */
    public void download(final DownloadRequest request, boolean silentDownload, final LoaderCallback<DownloadRequest> callback) {
        final long id;
        // The class lock makes the increment atomic across instances and threads.
        synchronized (DownloadContext.class) {
            id = ++nextId;
        }
        // Paths are resolved on the calling thread before the worker starts.
        final File dir = new File(getContext().getFilesDir(), request.getDirName());
        final File file = new File(dir, request.getFileName());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                try {
                    // The result of mkdirs is ignored; if the folder can't be made, opening the
                    // file fails and the download reports 1002.
                    dir.mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        // read returns -1 at the end of the stream, which ends the loop.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    conn.disconnect();
                    // Runs only when verification is asked for; the comparison ignores case, so
                    // upper-case and lower-case hex digests both match.
                    if (request.isVerifyMd5() && !FileUtils.getFileMd5(file).equalsIgnoreCase(String.valueOf(request.getMd5()))) {
                        file.delete();
                        code = 3104;
                    }
                } catch (Exception e) {
                    Logger.log("NoxDownload", e.toString());
                    // Any partial file is removed, so a failed download leaves nothing behind.
                    file.delete();
                    code = 1002;
                }
                LoaderResponse<DownloadRequest> response = new LoaderResponse<DownloadRequest>(code, ErrorCodes.getMessage(code));
                // Only successful downloads are recorded and get an id and a path; on failure the
                // request is untouched and the response has no data.
                if (code == 0) {
                    synchronized (downloads) {
                        downloads.put(id, file);
                    }
                    request.setDownloadId(id);
                    request.setFilePath(file.getAbsolutePath());
                    response.setData(Collections.singletonList(request));
                }
                RequestExecutor.deliver(response, callback);
            }
        }).start();
    }

    /**
     * Deletes the file of a download made in this run; ids of earlier runs are unknown here.
     */
    public void removeDownload(long downloadId) {
        File file;
        synchronized (downloads) {
            // remove makes a second call with the same id do nothing.
            file = downloads.remove(downloadId);
        }
        if (file != null) {
            file.delete();
        }
    }
}
