/*
 * Drives the SDK's auto-login for an account already logged in on this device, against SdkServer
 * under Robolectric. setUp starts the server, adds player1 and logs it in through Host, so
 * autoLogin has a saved account to use. Each test then calls autoLogin and starts the screen it
 * asks for with Host.screen. It then checks the dialogs shown, the requests the server received
 * and the results collected in results. tearDown stops the server so the next test gets a fresh
 * one.
 */
package com.telvovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.share.ui.widget.prompt.WeakSuccessPrompt;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.ui.view.AutoLoginPrompt;
import com.telvovex.sdk.user.ui.view.LoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginPresenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every result the SDK passes to the autoLogin callback is added here; an empty list means the
     * callback was never called.
     */
    private final List<Result<KSUserEntity>> results = new ArrayList<>();
    private SdkServer server;
    private SdkServer.User saved;
    private ConcreteNoxSDKPlatform sdk;
    private UserContext user;

    /** player1 logged in on this device before, so it is saved. */
    @Before
    public void setUp() throws Exception {
        server = Host.server();
        saved = server.addUser("player1", "secret123", "13800138000");
        sdk = new ConcreteNoxSDKPlatform(app);
        user = Host.loggedIn(sdk, "player1", "secret123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the first TextView of the dialog's panel (content view, its first child, then that
     * child's first child). It relies on both prompts putting their message there.
     */
    private static String text(Dialog dialog) {
        ViewGroup panel = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) panel.getChildAt(0)).getText().toString();
    }

    @Test
    public void successPromptThenControllerCheckAndHeartbeat() throws Exception {
        sdk.autoLogin(results::add);
        NoxActivity screen = Host.screen();
        // The server's answer arrives on another thread, so Host.await keeps idling the main
        // looper until the success prompt is the latest dialog.
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof WeakSuccessPrompt);
        assertEquals("player1，欢迎回来", text(ShadowDialog.getLatestDialog()));
        // The auto-login request carries the saved user's subUuid, which shows the stored account
        // was used without asking the player.
        assertEquals(saved.subUuid, server.received("/sso/o2/accesstoken_super_sdk").get(0).get("sub_uuid"));

        // 1500 ms of looper time lets the success prompt's delay pass; only after it does the
        // screen finish and the result reach the callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(screen.isFinishing());
        assertEquals(0, results.get(0).getCode());
        assertEquals(saved.accessToken, results.get(0).getData().getAccessToken());
        // One more second of looper time starts the follow-up account check and heartbeat. The
        // heartbeat comes from another thread, so it is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.await(() -> server.received("/ws/heartbeat/loginTime").size() == 1);
        assertEquals(1, server.received("/ws/account/check").size());
    }

    @Test
    public void failureOrSwitchingAccountLeadsToLoginDialog() throws Exception {
        // a frozen account can't log in again: the controller opens the login dialog
        saved.state = 100906;
        // With the server user's state set to 100906, the answer opens the login dialog and the
        // screen stays open for it.
        sdk.autoLogin(results::add);
        NoxActivity screen = Host.screen();
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertFalse(screen.isFinishing());

        // switching account before the answer: the answer is dropped
        saved.state = 0;
        sdk.autoLogin(results::add);
        // The prompt's text is read and its second child (the switch-account button) clicked
        // inside the block, so the switch always comes before the answer.
        synchronized (server) { // the server answers once let go
            screen = Host.screen();
            AutoLoginPrompt prompt = (AutoLoginPrompt) ShadowDialog.getLatestDialog();
            assertEquals("player1，正在自动登录…", text(prompt));
            ((ViewGroup) ((ViewGroup) prompt.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        }
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        // The access token changes when the late answer is stored, so comparing against this value
        // shows that the answer came.
        String before = user.getUser().getAccessToken();
        Host.await(() -> !before.equals(user.getUser().getAccessToken())); // the answer has arrived
        // Three more seconds of looper time cover any delayed step. The dialog still showing, the
        // screen still open and no result together prove the late answer was dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(dialog.isShowing());
        assertFalse(screen.isFinishing());
        assertTrue(results.isEmpty());
    }
}
