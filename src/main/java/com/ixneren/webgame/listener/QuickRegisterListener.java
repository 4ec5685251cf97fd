/*
 * Callbacks for phone registration: SMS code sent, SMS request failed with its Throwable, and
 * registration succeeded.
 */
package com.ixneren.webgame.listener;

import com.ixneren.webgame.model.PhoneNumCheckResult;
import com.ixneren.webgame.model.UserLoginModel;

public interface QuickRegisterListener {
    /** 短信验证码已发出 */
    void checkCodeResult(PhoneNumCheckResult result);

    void smsOnError(Throwable t);

    void registSuccess(UserLoginModel result);
}
