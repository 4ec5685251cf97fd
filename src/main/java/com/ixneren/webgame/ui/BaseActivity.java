/*
 * Template for screens: subclasses supply the layout id and four init hooks, and the base keeps
 * one progress dialog that is created on demand and can be hidden for reuse, or dismissed and
 * dropped.
 */
package com.ixneren.webgame.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * 带标题栏 (common_toolbar) 的页面. onCreate 依次: 布局, 绑定控件, initToolBar, initVariables,
 * initViews, initDatas; 标题栏的返回图标关闭页面.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** 由 BaseActivity$$ViewBinder 绑定 */
    public Toolbar mCommonToolbar;
    /**
     * Package-private so that the binder in the same package can assign it.
     */
    TextView tv_title;

    protected Context mContext;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must follow setContentView, and initToolBar runs after it because subclasses
        // read mCommonToolbar and tv_title there.
        ButterKnife.bind(this);
        mContext = this;
        initToolBar();
        // Set after initToolBar, so a navigation icon added there gets this listener; a click
        // finishes the activity.
        mCommonToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initVariables();
        initViews(savedInstanceState);
        initDatas();
    }

    public abstract int getLayoutId();

    protected abstract void initToolBar();

    protected abstract void initVariables();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initDatas();

    /** 进度对话框, 第一次调用时创建 */
    public ProgressDialog getDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setMessage("请稍候...");
        }
        return mDialog;
    }

    public void showDialog() {
        getDialog().show();
    }

    public void hideDialog() {
        if (mDialog != null) {
            // 关闭而不只是隐藏: 页面随后可能结束, 窗口不能留下
            mDialog.dismiss();
        }
    }

    /**
     * Unlike hideDialog this also drops the reference, so the next getDialog builds a new dialog.
     */
    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
