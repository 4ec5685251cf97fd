/*
 * Screen where the user enters a phone number for either quick registration or forgotten-password
 * recovery, chosen by a boolean passed through the launching intent. Typing enables the next
 * button and a clear icon. A tap on next checks the number's format locally, then sends it to the
 * phone-check API with type 0 for registration or 1 for recovery. The asynchronous reply picks
 * what follows: QuicklyRegistActivity, ForgetPswdChangeActivity, a toast with the server's
 * message, or a confirm dialog. The activity stays registered with the default EventBus from
 * onCreate to onDestroy, so a CloseNumberCheckEvent can close it.
 */
package com.ixneren.webgame.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixneren.webgame.Constant;
import com.ixneren.webgame.R;
import com.ixneren.webgame.api.BookApi;
import com.ixneren.webgame.api.BookApiModule;
import com.ixneren.webgame.exception.ApiException;
import com.ixneren.webgame.model.PhoneNumCheckResult;
import com.ixneren.webgame.support.CloseNumberCheckEvent;
import com.ixneren.webgame.util.DataValidityTool;
import com.ixneren.webgame.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述:忘记密码输入手机页面
 */


public class ForgetPswdPhoneNumActivity extends BaseActivity {
    /**
     * Filled by the generated view binder; all four are null before binding and after unbind.
     */
    Button btn_checkNum_next;
    EditText et_user_num;
    View iv_acount_delete;
    View ll_pswd_forget_remind;
    /**
     * Number last submitted by clickNext. The response callbacks pass this value to the next
     * screen, so it is the number that was checked, not the live field text.
     */
    private String phoneNum;
    /**
     * True for the quick-registration flow and false for forgotten password; set in getLayoutId
     * from the intent extra.
     */
    private boolean isLogin;
    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister in onDestroy so the bus drops its reference to this
        // activity.
        EventBus.getDefault().register(this);

    }

    /**
     * Launch helper; the caller picks the flow with isLogin, which getLayoutId reads back under
     * the same Constant key.
     */
    public static void startForgetAndRegist(Context context, boolean isLogin) {
        Intent intent = new Intent(context, ForgetPswdPhoneNumActivity.class);
        intent.putExtra(Constant.EVENT_IS_LOGIN, isLogin);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // Defaults to false when the extra is missing; initToolBar and clickNext both depend on
        // this having been read first.
        isLogin = getIntent().getBooleanExtra(Constant.EVENT_IS_LOGIN, false);
        return R.layout.activity_forget_pswd;
    }

    @Override
    public void initToolBar() {
        if (isLogin) {
            tv_title.setText("快速注册");
        } else {
            tv_title.setText("忘记密码");

            // The reminder row is shown only in the recovery flow; nothing here hides it, so in
            // registration mode it keeps the layout's own visibility.
            ll_pswd_forget_remind.setVisibility(View.VISIBLE);
        }
        mCommonToolbar.setTitle("");
        mCommonToolbar.setNavigationIcon(R.drawable.btn_back_selector);

    }

    @Override
    public void initDatas() {
        et_user_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty: three spaces trim to length 0, which
                // disables next and hides the clear icon. clickNext itself reads the untrimmed
                // text.
                if (s.toString().trim().length() > 0) {
                    iv_acount_delete.setVisibility(View.VISIBLE);
                    btn_checkNum_next.setEnabled(true);
                } else {
                    iv_acount_delete.setVisibility(View.INVISIBLE);
                    btn_checkNum_next.setEnabled(false);
                }
            }
        });
        btn_checkNum_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNext();
            }
        });
        iv_acount_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_acount_delete.getVisibility() == View.VISIBLE) {
                    // setText fires afterTextChanged synchronously, which sets the icon INVISIBLE
                    // and disables next; the following line then overrides that with GONE.
                    et_user_num.setText("");
                    iv_acount_delete.setVisibility(View.GONE);
                }

            }
        });

    }

    private void clickNext() {
        phoneNum = et_user_num.getText().toString();
        // The format check runs first, so a malformed number sends no request.
        if (!DataValidityTool.isMobileNO(phoneNum)) {
            ToastUtil.showToast(mContext, "您输入的手机号格式有误,请重新输入");
        } else {

            // Type 0 is sent in the registration flow and 1 in the recovery flow; the empty code
            // string keeps graph_auth_code out of the request.
            if (isLogin) {
                checkRegistNum(phoneNum, "", 0);
            } else {
                checkRegistNum(phoneNum, "", 1);
            }
        }
    }


    /**
     * Maps an ApiException code to navigation. Codes 1000 to 1003 do nothing, as do 31310 in
     * registration mode and 31303 in recovery mode; any other code opens the flow's next screen
     * with true as its second argument.
     */
    public void checkLoginOnError(ApiException e) {

        int code = e.getCode();
        switch (code) {

            case 1000:
            case 1001:
            case 1002:
            case 1003:

                break;
            default:
                if (isLogin) {
                    switch (code) {
                        case 31310:
                            break;
                        default:
                            QuicklyRegistActivity.startQuiklyActivity(this, true, phoneNum);
                            break;
                    }
                } else {
                    switch (code) {
                        case 31303:
                            break;
                        default:
                            ForgetPswdChangeActivity.startForgetAndRegist(this, true, phoneNum);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Delivered on the main thread whatever thread posted the event, so finish runs where activity
     * calls belong.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(CloseNumberCheckEvent e) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void checkRegistNum(String phoneNum, String code, int type) {

        // graph_auth_code is added only for a non-empty code. With the empty string clickNext
        // passes, the map holds type alone, for example {type=1}.
        Map<String, Object> objectMap = new HashMap<>();
        if (!TextUtils.isEmpty(code)) {
            objectMap.put("graph_auth_code", code);
        }
        objectMap.put("type", type);
        Call<PhoneNumCheckResult> call = BookApi.getInstance(BookApiModule.provideOkHttpClient()).checkPhoneNum(phoneNum, objectMap);

        // Retrofit on Android delivers these callbacks on the main thread, and the toasts and
        // dialogs below rely on that.
        call.enqueue(new Callback<PhoneNumCheckResult>() {
            @Override
            public void onResponse(Call<PhoneNumCheckResult> call, Response<PhoneNumCheckResult> response) {
                if (response.isSuccessful() && response.body() != null) {
                    switch (response.body().status.code) {

                        case 1000:
                        case 1001:
                        case 1002:
                        case 1003:
                            // The server's own message is shown for codes 1000 to 1003, and the
                            // flow stops there.
                            ToastUtil.showToast(mContext,response.body().status.msg);

                            return;
                        // Code 0 opens the next screen with false as the second argument, unlike
                        // the paths below, which pass true.
                        case 0:
                            if(isLogin){
                                QuicklyRegistActivity.startQuiklyActivity(ForgetPswdPhoneNumActivity.this, false, ForgetPswdPhoneNumActivity.this.phoneNum);
                            }else{
                                ForgetPswdChangeActivity.startForgetAndRegist(ForgetPswdPhoneNumActivity.this, false,ForgetPswdPhoneNumActivity.this.phoneNum);
                            }

                            return;
                    }
                }

                // 无响应体时无法读取状态码
                if (response.body() == null) {
                    return;
                }

                // Reached only for a successful response whose code is neither 0 nor 1000 to 1003,
                // because an unsuccessful Retrofit response has a null body and has already
                // returned above.
                if(isLogin){
                    // In the registration flow, 31310 opens a dialog saying the number is already
                    // registered; Yes finishes this screen and No only dismisses the dialog.
                    if (response.body().status.code == 31310) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("提示");
                        builder.setMessage("你输入的手机号码已经注册,是否登录?");
                        builder.setNegativeButton("否",

                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.setPositiveButton("是",

                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                        builder.show();

                    } else {

                        QuicklyRegistActivity.startQuiklyActivity(ForgetPswdPhoneNumActivity.this,true,ForgetPswdPhoneNumActivity.this.phoneNum);
                    }

                }else{
                    // In the recovery flow, 31303 offers registration instead: Yes opens
                    // QuicklyRegistActivity with the same number, and No dismisses the dialog.
                    if (response.body().status.code == 31303) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("提示");
                        builder.setMessage("该账号尚未注册，是否立即注册？");
                        builder.setNegativeButton("否",

                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.setPositiveButton("是",

                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        QuicklyRegistActivity.startQuiklyActivity(ForgetPswdPhoneNumActivity.this,true,ForgetPswdPhoneNumActivity.this.phoneNum);
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();


                    } else {
                        // Any other code continues recovery with true as the second argument.
                        ForgetPswdChangeActivity.startForgetAndRegist(ForgetPswdPhoneNumActivity.this, true,ForgetPswdPhoneNumActivity.this.phoneNum);
                    }
                }

            }

            @Override
            public void onFailure(Call<PhoneNumCheckResult> call, Throwable t) {
                // A network or conversion failure only shows a generic toast; the user can tap
                // next again to retry.
                ToastUtil.showToast(mContext, "请求失败");
            }
        });
    }


}
