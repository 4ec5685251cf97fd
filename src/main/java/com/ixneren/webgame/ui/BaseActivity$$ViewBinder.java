/*
 * ButterKnife binder that finds the toolbar and title views in the inflated layout and stores them
 * in the activity's fields; unbind sets them back to null.
 */
package com.ixneren.webgame.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.ixneren.webgame.R;

/**
 * Binds the toolbar of layout common_toolbar and its title; the subclass binders call this first.
 */
public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws when the id is absent, so every layout used by a BaseActivity must
    // contain both common_toolbar and tv_title.
    target.mCommonToolbar = finder.castView(finder.<View>findRequiredView(source, R.id.common_toolbar, "field 'mCommonToolbar'"), R.id.common_toolbar, "field 'mCommonToolbar'");
    target.tv_title = finder.castView(finder.<View>findRequiredView(source, R.id.tv_title, "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
  }

  @Override public void unbind(T target) {
    target.mCommonToolbar = null;
    target.tv_title = null;
  }
}
