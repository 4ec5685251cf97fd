/*
 * Process-wide helper that shows a message as a short Android toast.
 */
package com.telvovex.sdk.common.ui.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {
    private static final ToastManager instance = new ToastManager();

    public static ToastManager getInstance() {
        return instance;
    }

    public void show(Context context, String message) {
        // Needs a thread with a looper, normally the main thread, as Toast requires.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
