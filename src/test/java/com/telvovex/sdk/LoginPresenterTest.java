/*
 * Drives the login dialog through ConcreteNoxSDKPlatform.login: account login, a change of
 * account, wrong password, an account needing phone verification, and guest login. setUp starts
 * SdkServer and waits for init to reach 1005, so every login() goes straight to the SDK screen.
 * open() starts that screen and returns its LoginDialog, and prompted() waits for the success
 * prompt. Clicking the prompt's confirm button is what passes the result to results. newLoop()
 * tracks the online-report threads so the first test can follow them across the change of account.
 */
package com.telvovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nox.client.entity.KSUserEntity;
import com.nox.client.entity.KSUserHeartBeatEntity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.service.ServiceLocator;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.callback.LocalUserListCallback;
import com.telvovex.sdk.user.services.UserOnlineReportService;
import com.telvovex.sdk.user.ui.presenter.LoginPresenter;
import com.telvovex.sdk.user.ui.view.AccountPrompt;
import com.telvovex.sdk.user.ui.view.CompleteInfoGuideDialog;
import com.telvovex.sdk.user.ui.view.LoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One entry per finished login; the first test expects two, one for each account.
     */
    private final List<Result<KSUserEntity>> results = new ArrayList<>();
    private SdkServer server;
    private ConcreteNoxSDKPlatform sdk;
    /**
     * Replaced by each open(), so it always holds the latest SDK screen.
     */
    private NoxActivity screen;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        sdk = new ConcreteNoxSDKPlatform(app);
        sdk.init(result -> { });
        Host.await(() -> sdk.getStatus() == 1005);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginDialog open() throws Exception {
        sdk.login(results::add);
        screen = Host.screen();
        return (LoginDialog) ShadowDialog.getLatestDialog();
    }

    /** The prompt's text once it asks for a confirmation. */
    private static String prompted(LoginDialog dialog) throws Exception {
        // The prompt's child 1 is the confirm button and child 0 the message. isShown is true only
        // once the button and all its parents are visible.
        final View confirm = dialog.getPrompt().getChildAt(1);
        Host.await(() -> confirm.isShown());
        return ((TextView) dialog.getPrompt().getChildAt(0)).getText().toString();
    }

    /** Waits for an online-report loop that is not among the known ones, and adds it to them. */
    private static Thread newLoop(List<Thread> known) throws Exception {
        // A one-element array lets the lambda store the thread it finds.
        final Thread[] loop = new Thread[1];
        Host.await(() -> {
            // Scans every live thread and skips those in known; if several new HeartBeatThreads
            // exist, the last one scanned is kept.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof UserOnlineReportService.HeartBeatThread && !known.contains(t)) {
                    loop[0] = t;
                }
            }
            // A thread counts only once it is TIMED_WAITING, so the join and interrupt used later
            // act on a loop that is already running.
            return loop[0] != null && loop[0].getState() == Thread.State.TIMED_WAITING;
        });
        known.add(loop[0]);
        return loop[0];
    }

    @Test
    public void accountLoginThenCheckAndHeartbeat() throws Exception {
        server.addUser("player1", "secret123", "13800138000");
        server.addUser("player2", "pw2", null);
        // loops starts with every thread alive before the first login, so newLoop ignores threads
        // from earlier tests or from init.
        List<Thread> loops = new ArrayList<>(Thread.getAllStackTraces().keySet());
        LoginDialog dialog = open();
        Host.logIn(dialog, "player1", "secret123");
        // player1 has a mobile and gets the plain success text; player2 below has none and gets
        // the longer text.
        assertEquals("登录成功", prompted(dialog));
        dialog.getPrompt().getChildAt(1).performClick();
        assertEquals(0, results.get(0).getCode());
        assertEquals("player1", results.get(0).getData().getUserName());
        assertTrue(screen.isFinishing());

        // a second later the user check, then one heartbeat with the user's token
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.await(() -> server.received("/ws/heartbeat/loginTime").size() == 1);
        String token = results.get(0).getData().getAccessToken();
        assertEquals(token, server.received("/ws/account/check").get(0).get("access_token"));
        Map<String, String> beat = server.received("/ws/heartbeat/loginTime").get(0);
        // uid, token and app id are joined into one string, so a single assertion checks all three
        // heartbeat fields.
        assertEquals("10001 " + token + " com.ixneren.webgame", beat.get("uid") + " " + beat.get("accessToken") + " " + beat.get("appId"));
        // and the platform bound the online-report service for this user
        Intent bound = shadowOf(app).getNextStartedService();
        assertEquals(token, ((KSUserHeartBeatEntity) bound.getSerializableExtra("userHeartBeatEntity")).getAccessToken());

        // next time the saved login and users are shown; an account without a mobile gets the guide text
        dialog = open();
        // Login view child 4 is the saved-user list, which fills later, so the test waits for one
        // entry. Child 0 already holds the last name used.
        final ViewGroup users = (ViewGroup) dialog.getLoginView().getChildAt(4);
        assertEquals("player1", ((EditText) dialog.getLoginView().getChildAt(0)).getText().toString());
        Host.await(() -> users.getChildCount() == 1);
        Host.logIn(dialog, "player2", "pw2");
        assertEquals("登录成功，绑定手机号可保护账号安全", prompted(dialog));

        // logged in as player2: player1's report loop ends, the next heartbeat is player2's
        Thread first = newLoop(loops);
        dialog.getPrompt().getChildAt(1).performClick();
        Host.await(() -> results.size() == 2);
        KSUserEntity player2 = results.get(1).getData();
        // Confirming player2 starts a second loop. player1's loop must then end within the 5000 ms
        // join.
        Thread second = newLoop(loops);
        first.join(5000);
        assertFalse(first.isAlive());
        // The second heartbeat is awaited after player2's loop is interrupted out of its timed
        // wait, and it must carry player2's uid and token.
        second.interrupt();
        Host.await(() -> server.received("/ws/heartbeat/loginTime").size() == 2);
        beat = server.received("/ws/heartbeat/loginTime").get(1);
        assertEquals(player2.getUid() + " " + player2.getAccessToken(), beat.get("uid") + " " + beat.get("accessToken"));

        // a failed user list query leaves the dialog with no list
        ServiceLocator.register("user_context", new UserContext(null, app) {
            @Override
            public void queryLocalUserList(LocalUserListCallback callback) {
                callback.finish(new Result<KSUserEntity>(1002));
            }
        });
        // The list is checked right after execute, and the failed query must leave it with no
        // children.
        new LoginPresenter(dialog).getLocalUserListTask().execute();
        assertEquals(0, users.getChildCount());
    }

    @Test
    public void wrongPasswordAndVerification() throws Exception {
        // State 100501 makes a correct login of player3 end in the phone-verification prompt; that
        // code later comes back in the result unchanged.
        server.addUser("player3", "pw3", "13900000000").state = 100501;
        LoginDialog dialog = open();
        Host.logIn(dialog, "player3", "bad");
        // A wrong password shows only a toast; the prompt stays GONE and no result is sent.
        Host.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, dialog.getPrompt().getVisibility());

        Host.logIn(dialog, "player3", "pw3");
        prompted(dialog);
        dialog.getPrompt().getChildAt(1).performClick();
        AccountPrompt prompt = (AccountPrompt) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        ViewGroup panel = (ViewGroup) prompt.findViewById(android.R.id.content);
        panel = (ViewGroup) panel.getChildAt(0);
        assertEquals("player3\n请先验证绑定的手机号 13900000000", ((TextView) panel.getChildAt(0)).getText().toString());
        // The account prompt's child 1 ends the login and sends its result with code 100501.
        panel.getChildAt(1).performClick();
        assertEquals(100501, results.get(0).getCode());
    }

    @Test
    public void guestLoginGoesOnToCompleteInfo() throws Exception {
        LoginDialog dialog = open();
        // Login view child 3 is guest login. It makes a /ws/account/guest request carrying a mac
        // field, then a token request for the name guest1.
        dialog.getLoginView().getChildAt(3).performClick();
        assertEquals("登录成功", prompted(dialog));
        assertEquals("guest1", server.received("/sso/o2/accesstoken_v2").get(0).get("username"));
        assertTrue(server.received("/ws/account/guest").get(0).containsKey("mac"));
        // For a guest, confirming closes the login dialog and opens the complete-info guide
        // instead of sending the result. The result arrives only when the guide's child 2 (cancel)
        // is clicked.
        dialog.getPrompt().getChildAt(1).performClick();

        assertTrue(!dialog.isShowing());
        CompleteInfoGuideDialog guide = (CompleteInfoGuideDialog) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        ViewGroup panel = (ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        panel.getChildAt(2).performClick();
        assertEquals(0, results.get(0).getCode());
        assertEquals("guest1", results.get(0).getData().getUserName());
    }
}
