/*
 * Runs a game's use of the SDK from start to end and prints each answer: init, then login from
 * inside init's callback, then one payment. Between those calls the test plays the player, filling
 * the login dialog and confirming the success prompt. The login result is carried out of its
 * callback in a one-element array. Nothing is asserted, so the test fails only on an exception or
 * a Host.await timeout.
 */
package com.telvovex.sdk;

import android.view.View;

import com.nox.client.entity.KSConsumeEntity;
import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.user.ui.view.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.SdkServer;

/**
 * A game using the SDK, under Robolectric against the stand-in server (README):
 * mvn -B test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        SdkServer server = Host.server();
        server.addUser("player1", "secret123", "13800138000");
        // An array, so the callback lambda can store the login result.
        final Result<KSUserEntity>[] login = new Result[1];

        // The game: start the platform, init, then log in.
        final ConcreteNoxSDKPlatform sdk = new ConcreteNoxSDKPlatform(RuntimeEnvironment.getApplication());
        sdk.init(init -> {
            System.out.println("init:  " + init.getCode() + " " + init.getMessage());
            // Login is called from init's callback, so it runs only after init has answered.
            // Host.screen below waits for the screen that login starts.
            sdk.login(result -> login[0] = result);
        });

        // The player: type the account into the login dialog, log in, confirm the success prompt.
        Host.screen();
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        Host.logIn(dialog, "player1", "secret123");
        final View confirm = dialog.getPrompt().getChildAt(1);
        // The prompt's second child becomes visible only once the login succeeds; clicking it
        // hands the result to the callback.
        Host.await(() -> confirm.getVisibility() == View.VISIBLE);
        confirm.performClick();

        Host.await(() -> login[0] != null);
        KSUserEntity user = login[0].getData();
        System.out.println("login: " + login[0].getCode() + " uid=" + user.getUid() + " name=" + user.getUserName()
                + " mobile=" + user.getMobile() + " accessToken=" + user.getAccessToken());

        // The game: pay once; billing (a stand-in) answers unpaid.
        KSConsumeEntity order = new KSConsumeEntity();
        order.setGoodName("60 gems");
        order.setAmount(600);
        order.setOrderId("order-1");
        // The callback reads the order id from the result's data, so it needs a result that
        // carries the order.
        sdk.pay(order, result -> System.out.println("pay:   " + result.getCode() + " " + result.getMessage()
                + " order=" + result.getData().getOrderId()));
        server.stop();
    }
}
