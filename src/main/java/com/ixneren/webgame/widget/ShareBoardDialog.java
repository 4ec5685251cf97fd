/*
 * Builds a share panel dialog from a layout: the Builder collects a title and a listener, and
 * create inflates the panel and wires two share buttons, each reporting its target platform to the
 * listener.
 */
package com.ixneren.webgame.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixneren.webgame.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享面板: 标题 + 微信好友 / 朋友圈
 */
public class ShareBoardDialog extends CustomDialog {

    /**
     * Private so that instances come only from Builder.create.
     */
    private ShareBoardDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private ShareListener shareListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShareListener(ShareListener shareListener) {
            this.shareListener = shareListener;
            return this;
        }

        public ShareBoardDialog create() {
            final ShareBoardDialog dialog = new ShareBoardDialog(context);
            // Must come before setContentView, since Dialog rejects window features requested
            // after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_share_board);
            ((TextView) dialog.findViewById(R.id.tv_share_title)).setText(title);
            // The click reads the builder's shareListener field at click time, so a
            // setShareListener call made after create still takes effect.
            bind(dialog, R.id.share_weixin, SHARE_MEDIA.WEIXIN);
            bind(dialog, R.id.share_weixin_circle, SHARE_MEDIA.WEIXIN_CIRCLE);
            return dialog;
        }

        private void bind(final ShareBoardDialog dialog, int id, final SHARE_MEDIA media) {
            dialog.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener a click does nothing; the dialog stays open unless the
                    // listener dismisses it.
                    if (shareListener != null) {
                        shareListener.onShare(dialog, media);
                    }
                }
            });
        }

        public interface ShareListener {
            void onShare(CustomDialog dialog, SHARE_MEDIA share_media);
        }
    }
}
