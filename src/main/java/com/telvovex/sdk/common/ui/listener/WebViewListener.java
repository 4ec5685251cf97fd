/*
 * Callback interface for the life of a web dialog, from being shown to being closed or completed.
 */
package com.telvovex.sdk.common.ui.listener;

/**
 * Events of a web dialog: shown, closed by the user, page finished its job, back pressed (not
 * raised by WebDialogManager, which has no back button).
 */
public interface WebViewListener {
    void onStart();

    void onClose();

    void onComplete();

    void onBack();
}
