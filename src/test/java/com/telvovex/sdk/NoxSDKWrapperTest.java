/*
 * Checks the codes ConcreteNoxSDKPlatform gives from init, and how login, autoLogin and pay wait
 * for init. Every callback goes to add(), which keeps only the code, so a run can be compared as
 * one string. startedAction() reads which SDK screen a call started. Network and server are
 * switched off and on within each test, so the steps depend on their order.
 */
package com.telvovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nox.client.entity.KSConsumeEntity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.service.ServiceLocator;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.UserContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.Billing;
import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class NoxSDKWrapperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> codes = new ArrayList<>();

    private void add(Result<?> result) {
        codes.add(result.getCode());
    }

    /**
     * Takes the next started activity's intent and reads its EXTRA_ACTION, or 0 if it has none.
     */
    private int startedAction() {
        return shadowOf(app).getNextStartedActivity().getIntExtra(NoxActivity.EXTRA_ACTION, 0);
    }

    @Test
    public void initGivesNetworkServerOrFailureCode() throws Exception {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the no-network case.
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        ConcreteNoxSDKPlatform sdk = new ConcreteNoxSDKPlatform(app);
        sdk.init(this::add);
        // The assertion follows init with no wait, so the 1001 for no network is given before init
        // returns.
        assertEquals(1001, (int) codes.get(0));
        shadowOf(network).setActiveNetworkInfo(connected);

        // login init, then the user's info
        SdkServer server = Host.server();
        sdk.init(this::add);
        Host.await(() -> codes.size() == 2);
        assertEquals(1005, (int) codes.get(1));
        assertEquals(1005, sdk.getStatus());
        // Init also asks the server for the latest loader; waiting for that request keeps it from
        // running into the later steps.
        Host.await(() -> server.received("/ws/loader/latest").size() == 1);

        // a user whose token the server no longer knows, then no server at all
        ((UserContext) ServiceLocator.getService("user_context")).getUser().setAccessToken("expired");
        // The server no longer knows the token set above, so this init answers 1006. The init on a
        // new platform after server.stop also answers 1006.
        sdk.init(this::add);
        Host.await(() -> codes.size() == 3);
        server.stop();
        new ConcreteNoxSDKPlatform(app).init(this::add);
        Host.await(() -> codes.size() == 4);
        assertEquals("[1006, 1006]", codes.subList(2, 4).toString());
    }

    @Test
    public void gatesWaitForInit() throws Exception {
        SdkServer server = Host.server();
        ConcreteNoxSDKPlatform sdk = new ConcreteNoxSDKPlatform(app);

        // while initialising: 1004
        sdk.init(result -> { });
        sdk.login(this::add);
        // A login made while init is still running is answered with 1004 at once.
        assertEquals("[1004]", codes.toString());

        // initialised: the task runs
        Host.await(() -> sdk.getStatus() == 1005);
        sdk.autoLogin(this::add);
        // Once initialised, autoLogin starts the auto-login screen directly.
        assertEquals(NoxActivity.ACTION_AUTO_LOGIN, startedAction());

        // not initialised: init first, then the task or the error
        new ConcreteNoxSDKPlatform(app).login(this::add);
        Host.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(NoxActivity.ACTION_LOGIN, startedAction());
        server.stop();
        // Cleared so that the assertNull below proves pay never reached billing.
        Billing.lastOrder = null;
        new ConcreteNoxSDKPlatform(app).autoLogin(this::add);
        new ConcreteNoxSDKPlatform(app).pay(new KSConsumeEntity(), this::add);
        Host.await(() -> codes.size() == 3);
        // With the server stopped, both calls fail in init with 1006, and neither starts a screen
        // nor places an order.
        assertEquals("[1004, 1006, 1006]", codes.toString());
        assertNull(Billing.lastOrder);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
