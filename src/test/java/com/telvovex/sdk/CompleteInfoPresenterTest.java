/*
 * Checks the complete-info guide for an account without a mobile: the guide's texts, the
 * user-centre page its middle button opens in a web dialog, and what happens when that page calls
 * the SDK's JavaScript bridge. When the bridge reports completion, the page closes and the login
 * screen finishes with code 0. The follow-up account check and heartbeat then reach SdkServer with
 * the same uid the page URL carried.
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
import android.webkit.WebView;
import android.widget.TextView;

import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.manager.WebDialogManager;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.ui.complete.CompleteInfoPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class CompleteInfoPresenterTest {

    @Test
    public void guideOpensUserCentreThenHostGetsZeroCheckAndHeartbeat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkServer server = Host.server();
        // player2 is added with a null mobile, which is the case the guide is shown for.
        server.addUser("player2", "pw2", null);
        final List<Result<KSUserEntity>> results = new ArrayList<>();
        UserContext user = Host.loggedIn(new ConcreteNoxSDKPlatform(app), "player2", "pw2");

        // The screen is started directly with ACTION_LOGIN so that results receives what it
        // finally reports. The presenter is then driven on that screen, without a login through
        // the dialog.
        NoxActivity.start(app, NoxActivity.ACTION_LOGIN, results::add);
        NoxActivity screen = Host.screen();
        CompleteInfoPresenter.create(screen).showCompleteInfo(user.getUser());
        // The guide's panel holds the message at child 0, the confirm button at 1 and cancel at 2,
        // as the three assertions check.
        ViewGroup panel = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("进入游戏前请完善账号信息，以免游客账号丢失", ((TextView) panel.getChildAt(0)).getText().toString());
        assertEquals("完善信息", ((TextView) panel.getChildAt(1)).getText().toString());
        assertEquals("取消", ((TextView) panel.getChildAt(2)).getText().toString());

        // Clicking the confirm button opens a new dialog whose panel holds the WebView as its
        // second child.
        panel.getChildAt(1).performClick();
        Dialog page = ShadowDialog.getLatestDialog();
        ViewGroup pagePanel = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView web = shadowOf((WebView) pagePanel.getChildAt(1));
        // The expected URL joins server.url(), the uid 10001 (checked again at the end) and the
        // user's current access token.
        assertEquals(server.url() + "usercenter/rest/index/sdk/basic/?uid=10001&access_token=" + user.getUser().getAccessToken(), web.getLastLoadedUrl());

        // the page tells the SDK that the account is complete
        ((WebDialogManager.Bridge) web.getJavascriptInterface("NoxSDK")).complete();
        // idle runs the main-thread work the bridge call posted, before the dialog and screen
        // state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isShowing());
        assertTrue(screen.isFinishing());
        assertEquals(0, results.get(0).getCode());
        // One second of looper time is what lets the account check and heartbeat start after the
        // screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.await(() -> server.received("/ws/heartbeat/loginTime").size() == 1);
        assertEquals("10001", server.received("/ws/account/check").get(0).get("uid"));
        server.stop();
    }
}
