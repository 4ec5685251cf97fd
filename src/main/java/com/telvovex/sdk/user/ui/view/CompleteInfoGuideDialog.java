/*
 * Builds a non-cancellable guide dialog with a message and two buttons whose clicks go back to the
 * CompleteInfoPresenter that created it. Texts start empty and the user starts unset. The
 * presenter fills them through the ViewHolder, which also builds the user-center query from the
 * user's uid and access token.
 */
package com.telvovex.sdk.user.ui.view;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.ui.complete.CompleteInfoPresenter;
import com.telvovex.sdk.user.ui.contract.CompleteInfoView;
import com.nox.client.entity.KSUserEntity;

/**
 * Asks a user to complete their account: confirm opens the user center, cancel goes on without.
 */
public class CompleteInfoGuideDialog extends Dialog {
    private final NoxActivity activity;
    private final ViewHolder viewHolder;

    /**
     * Private, so instances come only from newInstance. The presenter must already hold its
     * activity, which becomes both the dialog's context and the screen returned by getActivity and
     * getContainer.
     */
    private CompleteInfoGuideDialog(final CompleteInfoPresenter presenter) {
        super(presenter.getActivity());
        activity = presenter.getActivity();
        // Back is disabled, so the guide closes only through one of its buttons, and each button
        // goes through the presenter.
        setCancelable(false);
        LinearLayout panel = DialogUtils.panel(activity);
        TextView message = DialogUtils.text(panel, "");
        Button confirm = DialogUtils.button(panel, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openUserCenter();
            }
        });
        Button cancel = DialogUtils.button(panel, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.dismissDialog();
            }
        });
        // The holder keeps the widgets, so texts can be set after construction without looking up
        // views.
        viewHolder = new ViewHolder(message, confirm, cancel);
        setContentView(panel);
    }

    public static CompleteInfoGuideDialog newInstance(CompleteInfoPresenter presenter) {
        return new CompleteInfoGuideDialog(presenter);
    }

    public NoxActivity getActivity() {
        return activity;
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    /**
     * Returns the same object as getActivity.
     */
    public NoxActivity getContainer() {
        return activity;
    }

    public static class ViewHolder implements CompleteInfoView {
        private final TextView message;
        private final Button confirm;
        private final Button cancel;
        /**
         * Null until setUser runs, and getExtraParams reads it.
         */
        private KSUserEntity user;

        ViewHolder(TextView message, Button confirm, Button cancel) {
            this.message = message;
            this.confirm = confirm;
            this.cancel = cancel;
        }

        public void setMessage(String text) {
            message.setText(text);
        }

        public void setConfirmText(String text) {
            confirm.setText(text);
        }

        public void setCancelText(String text) {
            cancel.setText(text);
        }

        @Override
        public void setUser(KSUserEntity user) {
            this.user = user;
        }

        @Override
        public String getExtraParams() {
            // For example, uid 7 and token t1 give "uid=7&access_token=t1"; a null token appears
            // as the text "null".
            return "uid=" + user.getUid() + "&access_token=" + user.getAccessToken();
        }
    }
}
