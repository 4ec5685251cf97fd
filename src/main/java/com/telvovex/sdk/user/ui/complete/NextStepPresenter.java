/*
 * The last step of a login flow: stores the result on the screen, then finishes it.
 */
package com.telvovex.sdk.user.ui.complete;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.nox.client.entity.KSUserEntity;

/**
 * Goes on with a login result: the SDK screen closes and hands it to the game.
 */
public class NextStepPresenter {
    private final NoxActivity activity;

    private NextStepPresenter(NoxActivity activity) {
        this.activity = activity;
    }

    public static NextStepPresenter create(NoxActivity activity) {
        return new NextStepPresenter(activity);
    }

    public void proceed(Result<KSUserEntity> result) {
        // The result must be set before finish, since finish reads it. A null result makes the
        // game get 1010 instead.
        activity.setLoginResult(result);
        activity.finish();
    }
}
