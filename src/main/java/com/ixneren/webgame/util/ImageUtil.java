/*
 * Downloads an image over the network and delivers the decoded Bitmap to an RxJava subscriber on
 * the Android main thread.
 */
package com.ixneren.webgame.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class ImageUtil {

    /**
     * 在 io 线程下载图片, 在主线程把 Bitmap 交给 subscriber; 地址为空或下载失败时交出 null
     */
    public static Subscription getImageBitmap(Context context, final String url, Subscriber<Bitmap> subscriber) {
        // Main-thread delivery comes from a Handler-backed Executor, so every result is posted to
        // the main looper's queue.
        final Handler main = new Handler(Looper.getMainLooper());
        return Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                // try-with-resources closes the stream; BitmapFactory itself returns null for data
                // it can't decode.
                try (InputStream in = new URL(url).openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.from(new Executor() {
            @Override
            public void execute(Runnable command) {
                main.post(command);
            }
        })).subscribe(subscriber);
    }
}
