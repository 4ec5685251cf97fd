/*
 * Plain Dialog subclass that ShareBoardDialog extends and that share listeners receive.
 */
package com.ixneren.webgame.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义布局的对话框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }
}
