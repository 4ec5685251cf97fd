/*
 * Attaches LoginActivity's views after the base binder has run: it looks up eleven views by id,
 * stores each in its matching activity field, and makes a click on the account-delete view call
 * clearName. Each lookup is required, so a layout that lacks one of these ids fails binding, and
 * the quoted text names the field involved. unbind clears the same eleven fields after the base
 * unbind.
 */
package com.ixneren.webgame.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixneren.webgame.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so inherited bindings are in place before this subclass adds its
    // own.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.iv_qq_login, "field 'iv_qq_login'");
    target.iv_qq_login = finder.castView(view, R.id.iv_qq_login, "field 'iv_qq_login'");
    view = finder.findRequiredView(source, R.id.iv_weixin_login, "field 'iv_weixin_login'");
    target.iv_weixin_login = finder.castView(view, R.id.iv_weixin_login, "field 'iv_weixin_login'");
    view = finder.findRequiredView(source, R.id.iv_weibo_login, "field 'iv_weibo_login'");
    target.iv_weibo_login = finder.castView(view, R.id.iv_weibo_login, "field 'iv_weibo_login'");
    view = finder.findRequiredView(source, R.id.iv_huawei_login, "field 'iv_huawei_login'");
    target.iv_huawei_login = finder.castView(view, R.id.iv_huawei_login, "field 'iv_huawei_login'");
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tv_login'");
    target.tv_login = finder.castView(view, R.id.tv_login, "field 'tv_login'");
    view = finder.findRequiredView(source, R.id.et_user_name, "field 'et_user_name'");
    target.et_user_name = finder.castView(view, R.id.et_user_name, "field 'et_user_name'");
    view = finder.findRequiredView(source, R.id.et_user_pswd, "field 'et_user_pswd'");
    target.et_user_pswd = finder.castView(view, R.id.et_user_pswd, "field 'et_user_pswd'");
    view = finder.findRequiredView(source, R.id.iv_psw_look, "field 'iv_psw_look'");
    target.iv_psw_look = finder.castView(view, R.id.iv_psw_look, "field 'iv_psw_look'");
    // The field is named quickly_regist while its id is tv_quickly_regist, so the description
    // quotes the field name, not the id.
    view = finder.findRequiredView(source, R.id.tv_quickly_regist, "field 'quickly_regist'");
    target.quickly_regist = finder.castView(view, R.id.tv_quickly_regist, "field 'quickly_regist'");
    // This view also carries a click binding, so its description names both the field and the
    // clearName method.
    view = finder.findRequiredView(source, R.id.iv_acount_delete, "field 'iv_acount_delete' and method 'clearName'");
    target.iv_acount_delete = finder.castView(view, R.id.iv_acount_delete, "field 'iv_acount_delete'");
    // Clicks go through ButterKnife's debouncing listener, so a quick burst of taps on the delete
    // icon does not call clearName once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clearName();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_forget_psw, "field 'forget_psw'");
    target.forget_psw = finder.castView(view, R.id.tv_forget_psw, "field 'forget_psw'");
  }

  @Override public void unbind(T target) {
    // After the base unbind, every field set in bind is nulled, so the activity keeps no view
    // references once unbinding is done.
    super.unbind(target);

    target.iv_qq_login = null;
    target.iv_weixin_login = null;
    target.iv_weibo_login = null;
    target.iv_huawei_login = null;
    target.tv_login = null;
    target.et_user_name = null;
    target.et_user_pswd = null;
    target.iv_psw_look = null;
    target.quickly_regist = null;
    target.iv_acount_delete = null;
    target.forget_psw = null;
  }
}
