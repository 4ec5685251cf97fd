/*
 * Extends the BaseActivity binder to attach the verification, password and confirm views used by
 * the password entry screen. bind looks up each required id in the source and assigns it to the
 * matching field, and unbind nulls those fields so the activity stops referencing the views.
 */
package com.ixneren.webgame.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.ixneren.webgame.R;

public class ForgetPaswdAndRegistBaseActivity$$ViewBinder<T extends ForgetPaswdAndRegistBaseActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent's fields are bound before these, and unbind likewise calls super first before
    // clearing this class's fields.
    super.bind(finder, target, source);
    // A missing id makes findRequiredView fail with a message naming the quoted field, so renaming
    // either the field or the layout id means updating both sides.
    target.et_ivVerification_num = finder.castView(finder.<View>findRequiredView(source, R.id.et_ivVerification_num, "field 'et_ivVerification_num'"), R.id.et_ivVerification_num, "field 'et_ivVerification_num'");
    target.et_smsVerification_num = finder.castView(finder.<View>findRequiredView(source, R.id.et_smsVerification_num, "field 'et_smsVerification_num'"), R.id.et_smsVerification_num, "field 'et_smsVerification_num'");
    target.iv_verification = finder.castView(finder.<View>findRequiredView(source, R.id.iv_verification, "field 'iv_verification'"), R.id.iv_verification, "field 'iv_verification'");
    target.iv_smsverification = finder.castView(finder.<View>findRequiredView(source, R.id.iv_smsverification, "field 'iv_smsverification'"), R.id.iv_smsverification, "field 'iv_smsverification'");
    target.et_newLoginPswd_num = finder.castView(finder.<View>findRequiredView(source, R.id.et_newLoginPswd_num, "field 'et_newLoginPswd_num'"), R.id.et_newLoginPswd_num, "field 'et_newLoginPswd_num'");
    target.iv_psw_look = finder.castView(finder.<View>findRequiredView(source, R.id.iv_psw_look, "field 'iv_psw_look'"), R.id.iv_psw_look, "field 'iv_psw_look'");
    target.tv_confim = finder.castView(finder.<View>findRequiredView(source, R.id.tv_confim, "field 'tv_confim'"), R.id.tv_confim, "field 'tv_confim'");
    // There is no cast here because the field is declared as a plain View, so any view type with
    // this id is accepted.
    target.rl_parent_iv_yanzhengma = finder.<View>findRequiredView(source, R.id.rl_parent_iv_yanzhengma, "field 'rl_parent_iv_yanzhengma'");
    target.tv_newLoginPswd = finder.castView(finder.<View>findRequiredView(source, R.id.tv_newLoginPswd, "field 'tv_newLoginPswd'"), R.id.tv_newLoginPswd, "field 'tv_newLoginPswd'");
    target.tv_remind_registOrForget = finder.castView(finder.<View>findRequiredView(source, R.id.tv_remind_registOrForget, "field 'tv_remind_registOrForget'"), R.id.tv_remind_registOrForget, "field 'tv_remind_registOrForget'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.et_ivVerification_num = null;
    target.et_smsVerification_num = null;
    target.iv_verification = null;
    target.iv_smsverification = null;
    target.et_newLoginPswd_num = null;
    target.iv_psw_look = null;
    target.tv_confim = null;
    target.rl_parent_iv_yanzhengma = null;
    target.tv_newLoginPswd = null;
    target.tv_remind_registOrForget = null;
  }
}
