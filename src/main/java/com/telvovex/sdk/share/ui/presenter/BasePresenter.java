/*
 * Holds the screen and the guide dialog a presenter works with, as two plain properties with no
 * behaviour of their own.
 */
package com.telvovex.sdk.share.ui.presenter;

import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.ui.view.CompleteInfoGuideDialog;

/**
 * A presenter of one guide dialog shown in an SDK screen.
 */
public class BasePresenter {
    /**
     * Both fields start null and stay null until their setters run; nothing here checks them
     * before use.
     */
    private NoxActivity activity;
    private CompleteInfoGuideDialog dialog;

    public NoxActivity getActivity() {
        return activity;
    }

    public void setActivity(NoxActivity activity) {
        this.activity = activity;
    }

    public CompleteInfoGuideDialog getDialog() {
        return dialog;
    }

    public void setDialog(CompleteInfoGuideDialog dialog) {
        this.dialog = dialog;
    }
}
