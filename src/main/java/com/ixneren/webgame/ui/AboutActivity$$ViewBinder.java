/*
 * Binds and releases AboutActivity's four view fields: bind looks up each id in the source, casts
 * the view to the field's type and assigns it, and unbind sets the same fields back to null.
 */
package com.ixneren.webgame.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.ixneren.webgame.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with an error naming the quoted field when the id is absent from the
    // layout, so the layout ids and these fields must stay in step.
    target.mVersionName = finder.castView(finder.<View>findRequiredView(source, R.id.tv_version_name, "field 'mVersionName'"), R.id.tv_version_name, "field 'mVersionName'");
    target.mIvIconTitle = finder.castView(finder.<View>findRequiredView(source, R.id.iv_icon_title, "field 'mIvIconTitle'"), R.id.iv_icon_title, "field 'mIvIconTitle'");
    target.mTvNewVersionName = finder.castView(finder.<View>findRequiredView(source, R.id.tv_new_version_name, "field 'mTvNewVersionName'"), R.id.tv_new_version_name, "field 'mTvNewVersionName'");
    target.mButton = finder.castView(finder.<View>findRequiredView(source, R.id.button, "field 'mButton'"), R.id.button, "field 'mButton'");
  }

  @Override public void unbind(T target) {
    target.mVersionName = null;
    target.mIvIconTitle = null;
    target.mTvNewVersionName = null;
    target.mButton = null;
  }
}
