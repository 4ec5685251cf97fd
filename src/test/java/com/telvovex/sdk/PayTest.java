/*
 * Pays from the game's web page. It builds FullScreenWebActivity, takes the JsReadBook its WebView
 * exposes to scripts as "chineseallread", and calls doPay as the page would. The first payment
 * makes the SDK init first. A second payment made during that init only shows a toast. The order
 * reaches Billing once init is done, and a later payment goes straight to billing without another
 * init request.
 */
package com.telvovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixneren.webgame.R;
import com.ixneren.webgame.jsInterface.JsReadBook;
import com.ixneren.webgame.ui.FullScreenWebActivity;
import com.nox.client.entity.KSConsumeEntity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Billing;
import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void doPayFromThePageGoesThroughThePayGateToBilling() throws Exception {
        SdkServer server = Host.server();
        ActivityController<FullScreenWebActivity> game = Robolectric.buildActivity(FullScreenWebActivity.class).setup();
        WebView webView = game.get().findViewById(R.id.webactivity_webView);
        // The JavaScript interface is read from the shadow of the underlying
        // android.webkit.WebView that getView() returns.
        JsReadBook page = (JsReadBook) shadowOf((android.webkit.WebView) webView.getView()).getJavascriptInterface("chineseallread");
        // Cleared so that the wait below sees only this test's order.
        Billing.lastOrder = null;

        // not initialised: init first; a second payment while initialising (1004) only tells the player
        page.doPay("金币", 600, "o1", "s1", "a1");
        page.doPay("金币", 600, "o2", "s1", "a1");
        // Only o1 reaches billing; o2 came during init and got only the toast.
        Host.await(() -> Billing.lastOrder != null);
        assertTrue(ShadowToast.showedToast("正在初始化"));
        KSConsumeEntity order = Billing.lastOrder;
        assertEquals("金币 600 o1 s1 a1", order.getGoodName() + " " + order.getAmount() + " " + order.getOrderId()
                + " " + order.getServerId() + " " + order.getActorId());
        // The latest toast is billing's unpaid answer, shown after the init toast.
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());

        // initialised: straight to billing, no second init
        page.doPay("金币", 600, "o3", "s1", "a1");
        // Init is already done, so idling the main looper once is enough for the order to reach
        // billing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("o3", Billing.lastOrder.getOrderId());
        // One login-init request in total shows the third payment reused the first init.
        assertEquals(1, server.received("/ws/account/login/init").size());
        game.destroy();
        server.stop();
    }
}
