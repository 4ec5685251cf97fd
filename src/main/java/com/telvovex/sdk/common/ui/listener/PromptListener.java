/*
 * Two-way answer of a prompt: the user either cancels or confirms.
 */
package com.telvovex.sdk.common.ui.listener;

public interface PromptListener {
    void onCancel();

    void onConfirm();
}
