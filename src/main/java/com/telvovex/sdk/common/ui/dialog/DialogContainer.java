package com.telvovex.sdk.common.ui.dialog;

import com.telvovex.sdk.ui.common.activity.NoxActivity;

/**
 * What a dialog is shown in.
 */
public interface DialogContainer {
    NoxActivity getHostActivity();
}
