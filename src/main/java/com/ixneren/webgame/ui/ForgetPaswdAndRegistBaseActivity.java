/*
 * Base screen for SMS-verified password entry. It sets up a countdown that disables and relabels
 * the SMS button while it runs, a checkbox that shows or hides the password, and a watcher that
 * enables the confirm button only when the password is non-blank. Subclasses call timeStart after
 * an SMS is requested, and they reuse the bound fields and the timer.
 */
package com.ixneren.webgame.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.webgame.R;
import com.ixneren.webgame.util.MyCountTimer;

public class ForgetPaswdAndRegistBaseActivity extends BaseActivity {
    EditText et_ivVerification_num;
    EditText et_smsVerification_num;
    ImageView iv_verification;
    TextView iv_smsverification;
    EditText et_newLoginPswd_num;
    CheckBox iv_psw_look;
    Button tv_confim;
    View rl_parent_iv_yanzhengma;
    TextView tv_newLoginPswd;
    TextView tv_remind_registOrForget;
    /**
     * Created in initVariables, so timeStart must not run before that; the subclass shown here
     * cancels it in onDestroy.
     */
    protected MyCountTimer timer;

    @Override
    public void initToolBar() {
    }

    @Override
    protected void initVariables() {
        // Each tick shows the value passed to onChange followed by s后重发; at the end, the button is
        // re-enabled and its label goes back to 获取验证码.
        timer = new MyCountTimer(60000, 1);
        timer.setEndListener(new MyCountTimer.EndListener() {
            @Override
            public void onEnd() {
                iv_smsverification.setEnabled(true);
                iv_smsverification.setText("获取验证码");
            }
        });
        timer.setOnChangeListener(new MyCountTimer.ChangeListener() {
            @Override
            public void onChange(int time) {
                iv_smsverification.setText(time + "s后重发");
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forgetpswdchange;
    }

    @Override
    public void initDatas() {
        iv_psw_look.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The text is read before the transformation is switched, so its length can place
                // the selection in either branch; for example, six characters gives selection 6.
                String pswd = et_newLoginPswd_num.getText().toString();
                if (isChecked) {
                    //显示密码
                    et_newLoginPswd_num.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_newLoginPswd_num.setSelection(pswd.length());//光标重启设定到最后部分
                } else {
                    //隐藏密码
                    et_newLoginPswd_num.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_newLoginPswd_num.setSelection(pswd.length());//光标重启设定到最后部分
                }
            }
        });
        et_newLoginPswd_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means that whitespace-only input, such as three spaces, leaves the
                // confirm button disabled.
                if (s.toString().trim().length() > 0) {
                    tv_confim.setEnabled(true);
                } else {
                    tv_confim.setEnabled(false);
                }
            }
        });
    }

    /**
     * Disables the SMS button before the countdown starts; only the timer's end listener turns it
     * back on.
     */
    protected void timeStart() {
        iv_smsverification.setEnabled(false);
        timer.start();
    }
}
