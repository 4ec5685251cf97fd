package com.telvovex.sdk.common.ui.listener;

/**
 * Events of a web dialog: shown, closed by the user, page finished its job, back pressed.
 */
public interface WebViewListener {
    void onStart();

    void onClose();

    void onComplete();

    void onBack();
}
