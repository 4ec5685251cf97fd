// Stand-in for Umeng social's share request (com.umeng.socialize.ShareAction).
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares to a platform UMShareAPI holds an authorisation for (kept in UMShareAPI.shared, then onResult);
 * otherwise onError with 2008.
 */
public class ShareAction {
    private final Activity activity;
    public SHARE_MEDIA platform;
    private UMShareListener listener;
    public UMImage image;
    public String title, text, targetUrl;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final UMShareAPI api = UMShareAPI.get(activity);
        // Unlike Umeng's ShareAction, no platform app is opened and nothing is sent. The outcome
        // rests only on an authorisation read now, and it is posted to the main looper; without a
        // callback nothing is recorded.
        final boolean authorised = api.authOf(platform) != null;
        api.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (authorised) {
                    api.shared.add(ShareAction.this);
                    listener.onResult(platform);
                } else {
                    listener.onError(platform, UMShareAPI.notInstalled(platform));
                }
            }
        });
    }
}
