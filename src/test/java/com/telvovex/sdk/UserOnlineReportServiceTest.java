/*
 * Checks the heartbeat loop of UserOnlineReportService against a local SdkServer. A logged-in
 * user's heartbeat entity travels in the bind intent. bind() creates the service, binds it and
 * passes the binder to a ServiceConnectionImpl, which starts a HeartBeatThread. The first round
 * cuts the loop's wait short and expects one heartbeat carrying the user's uid and token, and one
 * callback with code 0. The second round destroys the service mid-wait and expects the loop to end
 * with no further request or callback.
 */
package com.telvovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.nox.client.entity.KSUserHeartBeatEntity;
import com.telvovex.sdk.common.callback.ResultCallback;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.services.UserOnlineReportService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class UserOnlineReportServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Binds the service as the platform does after a login; answers the loop's thread. */
    private static Thread bind(ServiceController<UserOnlineReportService> service, Intent intent, UserContext user, ResultCallback<KSUserHeartBeatEntity> listener) {
        // Snapshotting every live thread first lets the scan below pick out only the
        // HeartBeatThread this bind started, even while threads from earlier rounds still exist.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        IBinder binder = service.create().get().onBind(intent);
        new UserOnlineReportService.ServiceConnectionImpl(user, listener).onServiceConnected(null, binder);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof UserOnlineReportService.HeartBeatThread && !before.contains(t)) {
                return t;
            }
        }
        // Reached when no new HeartBeatThread exists right after onServiceConnected returns, so
        // the helper relies on the thread being started within that call.
        throw new AssertionError("no report thread");
    }

    @Test
    public void heartbeatLoopSendsUntilStoppedOrDestroyed() throws Exception {
        final SdkServer server = Host.server();
        server.addUser("player1", "secret123", null);
        UserContext user = Host.loggedIn(new ConcreteNoxSDKPlatform(app), "player1", "secret123");
        // Both rounds share this list, so the final size check of 1 means the second round added
        // no callback.
        final List<Result<?>> results = new ArrayList<>();

        KSUserHeartBeatEntity entity = new KSUserHeartBeatEntity();
        entity.setUid(user.getUser().getUid());
        entity.setAccessToken(user.getUser().getAccessToken());
        entity.setAppId("com.ixneren.webgame");
        Intent intent = new Intent(app, UserOnlineReportService.class).putExtra("userHeartBeatEntity", entity);
        ResultCallback<KSUserHeartBeatEntity> listener = new ResultCallback<KSUserHeartBeatEntity>() {
            public void onSuccess(Result<KSUserHeartBeatEntity> result) {
                results.add(result);
            }

            public void onFailure(Result<KSUserHeartBeatEntity> result) {
                results.add(result);
            }
        };

        // the loop waits; cut short, it sends the user's heartbeat at once; requestStop ends it
        final Thread first = bind(Robolectric.buildService(UserOnlineReportService.class, intent), intent, user, listener);
        // TIMED_WAITING is taken as the loop sitting in its wait; stopping it earlier would
        // exercise a different path.
        Host.await(() -> first.getState() == Thread.State.TIMED_WAITING);
        // The stop flag is set before the interrupt, so the woken thread sends once and then
        // leaves, as the join and the single result below require.
        UserOnlineReportService.requestStop();
        first.interrupt();
        first.join(5000);
        assertFalse(first.isAlive());
        // The callback can arrive after the thread has ended, so the count is awaited rather than
        // read at once.
        Host.await(() -> results.size() == 1);
        assertEquals(0, results.get(0).getCode());
        Map<String, String> beat = server.received("/ws/heartbeat/loginTime").get(0);
        // Joining uid and token into one string compares both fields in a single assertion.
        assertEquals(entity.getUid() + " " + entity.getAccessToken(), beat.get("uid") + " " + beat.get("accessToken"));

        // once the service is destroyed, the loop ends without sending
        ServiceController<UserOnlineReportService> service = Robolectric.buildService(UserOnlineReportService.class, intent);
        final Thread loop = bind(service, intent, user, listener);
        Host.await(() -> loop.getState() == Thread.State.TIMED_WAITING);
        // Destroying the service must end the loop by itself: no requestStop or interrupt is
        // issued in this round.
        service.destroy();
        loop.join(5000);
        assertFalse(loop.isAlive());
        Thread.sleep(500); // time for a wrongly sent heartbeat to arrive
        // Idling the main looper runs any callback queued there, so a stray onSuccess or onFailure
        // would show up in results.
        shadowOf(Looper.getMainLooper()).idle();
        // One request in total, because the count still includes the heartbeat from the first
        // round.
        assertEquals(1, server.received("/ws/heartbeat/loginTime").size());
        assertEquals(1, results.size());
        server.stop();
    }
}
