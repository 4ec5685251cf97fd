/*
 * Binds the four views of ForgetPswdPhoneNumActivity onto its package-private fields after the
 * base binder has bound its own, and clears them again on unbind. Each lookup uses
 * findRequiredView, so a layout lacking any of these ids fails at bind time instead of leaving a
 * null field.
 */
package com.ixneren.webgame.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ixneren.webgame.R;

public class ForgetPswdPhoneNumActivity$$ViewBinder<T extends com.ixneren.webgame.ui.ForgetPswdPhoneNumActivity> extends com.ixneren.webgame.ui.BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.btn_checkNum_next, "field 'btn_checkNum_next'");
    target.btn_checkNum_next = finder.castView(view, R.id.btn_checkNum_next, "field 'btn_checkNum_next'");
    view = finder.findRequiredView(source, R.id.et_user_num, "field 'et_user_num'");
    target.et_user_num = finder.castView(view, R.id.et_user_num, "field 'et_user_num'");
    view = finder.findRequiredView(source, R.id.iv_acount_delete, "field 'iv_acount_delete'");
    // The delete icon and the reminder row are held as plain View, so no cast is needed.
    target.iv_acount_delete = view;
    view = finder.findRequiredView(source, R.id.ll_pswd_forget_remind, "field 'll_pswd_forget_remind'");
    target.ll_pswd_forget_remind = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.btn_checkNum_next = null;
    target.et_user_num = null;
    target.iv_acount_delete = null;
    target.ll_pswd_forget_remind = null;
  }
}
